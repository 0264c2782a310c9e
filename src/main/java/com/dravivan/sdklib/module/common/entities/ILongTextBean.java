/*
 * Setters used to fill in long text content: title, detail, whether detail exists, and the text
 * file id.
 */
package com.dravivan.sdklib.module.common.entities;

public interface ILongTextBean {

    void setDetail(String detail);

    void setHasDetail(boolean hasDetail);

    void setTitle(String title);

    void setTxtFileId(String txtFileId);
}
