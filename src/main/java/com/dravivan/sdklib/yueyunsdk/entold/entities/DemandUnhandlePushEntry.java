package com.dravivan.sdklib.yueyunsdk.entold.entities;

import java.util.ArrayList;
import java.util.List;

public class DemandUnhandlePushEntry {
    private List<String> demandUnhandle = new ArrayList<>();
    private String enterPriseId;

    public List<String> getDemandUnhandle() {
        return demandUnhandle;
    }

    public void setDemandUnhandle(List<String> demandUnhandle) {
        this.demandUnhandle = demandUnhandle;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }
}
