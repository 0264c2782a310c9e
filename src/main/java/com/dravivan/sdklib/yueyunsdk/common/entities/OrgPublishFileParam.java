/*
 * Plain data holder that subclasses FileParam, so one object carries both the file and everything
 * shown around it in the published content. A video's thumbnail is stored as a second, nested
 * FileParam, and a question is kept both as a TitleDetailBean and as a bare id in titleId. Nothing
 * here checks or links these fields to each other.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

/**
 * 发布内容中的一项: 文件之外还带文字、排版(字色、粗体、字号、对齐)、视频缩略图、题目(类型9), 以及编辑时的封面和展开状态
 */
public class OrgPublishFileParam extends FileParam {

    private String word;
    private int fontColor;
    private int bold;
    private int fontSize;
    private int align;
    /**
     * Starts as null. It holds a whole FileParam rather than a path, so the thumbnail carries the
     * same file fields as the item itself.
     */
    private FileParam videoThumbFileParam;
    private boolean cover;
    private boolean fabOpened;
    /**
     * Starts as null. getTitleDetail returns this same object, so edits made through it change
     * this item.
     */
    private TitleDetailBean titleDetail;
    private String titleId;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBold() {
        return bold;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getAlign() {
        return align;
    }

    public FileParam getVideoThumbFileParam() {
        return videoThumbFileParam;
    }

    public void setVideoThumbFileParam(FileParam videoThumbFileParam) {
        this.videoThumbFileParam = videoThumbFileParam;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public boolean isFabOpened() {
        return fabOpened;
    }

    public void setFabOpened(boolean fabOpened) {
        this.fabOpened = fabOpened;
    }

    public TitleDetailBean getTitleDetail() {
        return titleDetail;
    }

    public void setTitleDetail(TitleDetailBean titleDetail) {
        this.titleDetail = titleDetail;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}
