/*
 * Mutable bean that ties a result text to one child and one examination id. examinationID is a
 * String, while childID is an int.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class Examination {
    private int childID;
    /**
     * Free text, returned exactly as stored, including null.
     */
    private String resultContent;
    private String examinationID;

    public int getChildID() {
        return childID;
    }

    public void setChildID(int childID) {
        this.childID = childID;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public String getExaminationID() {
        return examinationID;
    }

    public void setExaminationID(String examinationID) {
        this.examinationID = examinationID;
    }
}
