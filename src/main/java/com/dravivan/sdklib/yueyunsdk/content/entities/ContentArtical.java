/*
 * Adds the fields a content-list article carries on top of Artical: a pin flag, a publish time, a
 * local time, a hotspot flag, a school name and ID, and a label. Plain getters and setters hold
 * these fields, and compareTo uses label, isHotspot and stickType to give a total order for
 * sorting lists of these items.
 */
package com.dravivan.sdklib.yueyunsdk.content.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;

/**
 * Entity for a content article. Its natural ordering, given by compareTo, groups items by
 * whether they have a label and orders each group on its own key.
 */
public class ContentArtical extends Artical implements Comparable<ContentArtical> {
    private int stickType;//置顶标识
    private int nextContentList;//置顶内容列表的nextContentList
    private int content;
    private long contentPubTime;
    private long nativeTime;//本地时间
    private int isHotspot;
    private String schoolName;//学校或者校园
    private int schoolID;//学校或者校园ID
    private String label;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public int getIsHotspot() {
        return isHotspot;
    }

    public void setIsHotspot(int isHotspot) {
        this.isHotspot = isHotspot;
    }

    public long getNativeTime() {
        return nativeTime;
    }

    public void setNativeTime(long nativeTime) {
        this.nativeTime = nativeTime;
    }

    public long getContentPubTime() {
        return contentPubTime;
    }

    public void setContentPubTime(long contentPubTime) {
        this.contentPubTime = contentPubTime;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public int getStickType() {
        return stickType;
    }

    public int getNextContentList() {
        return nextContentList;
    }

    public void setStickType(int stickType) {
        this.stickType = stickType;
    }

    public void setNextContentList(int nextContentList) {
        this.nextContentList = nextContentList;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // schoolName and schoolID are not printed, so two items that differ only in school look
        // the same in logs.
        return "ContentArtical{" +
                "stickType=" + stickType +
                ", nextContentList=" + nextContentList +
                ", content=" + content +
                ", contentPubTime=" + contentPubTime +
                ", nativeTime=" + nativeTime +
                ", label='" + label + '\'' +
                ", isHotspot=" + isHotspot+
                '}';
    }

    /**
     * Throws NullPointerException when artical is null, because it calls artical.getLabel() before
     * any check.
     */
    @Override
    public int compareTo(ContentArtical artical) {
        // Items with a non-empty label sort first, descending by isHotspot. Items with a null or
        // empty label follow, ascending by stickType.
        boolean hasLabel = !TextUtils.isEmpty(getLabel());
        // TextUtils.isEmpty treats null and "" the same, so a null label counts as unlabeled and
        // never throws here.
        boolean otherHasLabel = !TextUtils.isEmpty(artical.getLabel());
        // The label group is decided before any numeric key, so a labeled item with isHotspot 0
        // still sorts ahead of an unlabeled item with stickType 0.
        if (hasLabel != otherHasLabel) {
            // Example: this label "news" and the other label null gives hasLabel true and
            // otherHasLabel false, so the result is -1 and this item goes first.
            return hasLabel ? -1 : 1;
        }
        if (hasLabel) {
            // The subtraction is negated to get descending order. Example: this isHotspot 1 and
            // the other 0 gives -(1-0) = -1, so the hotspot item sorts earlier.
            return -(getIsHotspot() - (artical.getIsHotspot()));
        } else {
            // Ascending order with no negation. Example: stickType 0 against 2 gives -2, so the
            // item with 0 comes first.
            return getStickType() - (artical.getStickType());
        }
    }
}
