/*
 * Reuses transfer handlers. getTask hands out an idle handler, or a new one when none are idle,
 * and files it under reqId; removeTask moves it back to the idle list. Both collections are
 * static. A reused handler keeps its earlier param, callback and executor until they are set
 * again.
 */
package com.dravivan.sdklib.component.filetcp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FTransTaskPool {


    private static Map<String,FTransTaskHandler> excutingTask = new HashMap<>();
    private static List<FTransTaskHandler>  idleTask = new ArrayList<>();


    public static FTransTaskHandler getTask(String reqId){

        if(idleTask.isEmpty())
        {
            FTransTaskHandler task = new FTransTaskHandler();
            // If reqId is already present, the new handler replaces the tracked one.
            excutingTask.put(reqId, task);
            return task;
        }
        else
        {
            FTransTaskHandler task = idleTask.get(0);
            excutingTask.put(reqId, task);
            idleTask.remove(0);
            return task;
        }
    }

    public static void removeTask(String reqId)
    {
        FTransTaskHandler task = excutingTask.remove(reqId);
        if(task != null)
        {
            idleTask.add(task);
        }

    };
}
