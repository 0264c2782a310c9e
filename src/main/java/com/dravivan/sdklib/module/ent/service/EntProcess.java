package com.dravivan.sdklib.module.ent.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class EntProcess extends BaseProcess {

    private static volatile EntProcess instance;


    private EntProcess() {
    }

    /**
     * Double-checked locking on the volatile field, so at most one instance is created across
     * threads.
     */
    public static EntProcess getInstance() {
        if (instance == null) {
            synchronized (EntProcess.class) {
                if (instance == null) {
                    instance = new EntProcess();
                }
            }
        }
        return instance;
    }

    @Override
    protected void taskProcess() {
        // do nothing
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return EntServiceProcess.getInstance();
    }

    /**
     * Initialised when the singleton is built and reads the same EntServiceProcess instance that
     * getServiceProcess returns.
     */
    private EntServiceProcess process = EntServiceProcess.getInstance();

}
