/*
 * Plain holder for one editing draft: title, cover path, theme, status, a draft id and a long
 * date, with the body carried whole as a String in jsonContent. Nothing here parses or checks that
 * String, and the class defines no equals, so two drafts with the same draftId are still different
 * objects.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 发布编辑的草稿
 */
public class DraftEntity {

    private String coverPath;
    private long date;
    private int draftId;
    private String jsonContent;
    private int status;
    private int theme;
    private String title;

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDraftId() {
        return draftId;
    }

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
