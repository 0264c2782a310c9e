/*
 * Holds one piece of published organization content: text and body file id, cover and logo,
 * counters, price, scope, style, theme, timestamps, attachments and links. As an IIndexBean it is
 * ordered by the int index and reports deletion through the delete flag. Counters and flags are
 * plain ints set from outside; none is computed here.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.module.common.entities.IIndexBean;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织发布的内容
 */
public class OrganizeContent implements IIndexBean {

    private String addtion;
    /**
     * Starts empty, but setAttachs may swap in another list, null included, so readers should not
     * assume it stays non-null.
     */
    private List<FileParam> attachs = new ArrayList<FileParam>();
    private String content;
    private String contentId;
    private String coverId;
    /**
     * Only the value 1 marks the content as deleted in isDeleted; the default 0 and every other
     * value read as not deleted.
     */
    private int delete;
    private int haveMore;
    /**
     * Sort key for compareTo. It defaults to 0, so items whose index was never set all compare
     * equal and have no defined order among themselves.
     */
    private int index;
    private String linkUrl;
    private String logoId;
    private String name;
    private String orgnizeId;
    private String orgnizeName;
    private int pariseCount;
    private int price;
    private int publishUserId;
    private int pushFlag;
    private int readCount;
    /**
     * Kept apart from readCount; setting one never updates the other.
     */
    private long readCountTime;
    private int scope;
    private int status;
    private int style;
    private int theme;
    private long timeStamp;
    private String txtBodyId;
    private int unReadCount;
    /**
     * No setter: links are added in place through getUrlList, which returns this object's own
     * list.
     */
    private List<UrlEntry> urlList = new ArrayList<UrlEntry>();
    private String fContent;
    private boolean pariseByMe;
    private int orgType;

    public String getAddtion() {
        return addtion;
    }

    public void setAddtion(String addtion) {
        this.addtion = addtion;
    }

    public List<FileParam> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<FileParam> attachs) {
        this.attachs = attachs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getHaveMore() {
        return haveMore;
    }

    public void setHaveMore(int haveMore) {
        this.haveMore = haveMore;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgnizeId() {
        return orgnizeId;
    }

    public void setOrgnizeId(String orgnizeId) {
        this.orgnizeId = orgnizeId;
    }

    public String getOrgnizeName() {
        return orgnizeName;
    }

    public void setOrgnizeName(String orgnizeName) {
        this.orgnizeName = orgnizeName;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(int publishUserId) {
        this.publishUserId = publishUserId;
    }

    public int getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(int pushFlag) {
        this.pushFlag = pushFlag;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public long getReadCountTime() {
        return readCountTime;
    }

    public void setReadCountTime(long readCountTime) {
        this.readCountTime = readCountTime;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTxtBodyId() {
        return txtBodyId;
    }

    public void setTxtBodyId(String txtBodyId) {
        this.txtBodyId = txtBodyId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public List<UrlEntry> getUrlList() {
        return urlList;
    }

    public String getfContent() {
        return fContent;
    }

    public void setfContent(String fContent) {
        this.fContent = fContent;
    }

    public boolean isPariseByMe() {
        return pariseByMe;
    }

    public void setPariseByMe(boolean pariseByMe) {
        this.pariseByMe = pariseByMe;
    }

    /**
     * 内容 id, 同 getContentId
     */
    public String getId() {
        return contentId;
    }

    /**
     * 所属组织 id, 同 getOrgnizeId
     */
    public String getOrgId() {
        return orgnizeId;
    }

    /**
     * 删除标记 delete 为 1 时表示内容已被删除
     */
    @Override
    public boolean isDeleted() {
        return delete == 1;
    }

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    /**
     * 按序号从大到小排列, 与本地查询的顺序一致
     */
    @Override
    public int compareTo(Object o) {
        // Compares the other item's index against this one, which reverses the natural order. For
        // example, with this index 3 and the other 7, Integer.compare(7, 3) returns 1, so this
        // item sorts after the other and 7 comes before 3. Integer.compare keeps the sign right at
        // the extremes, where subtraction would overflow. A non-IIndexBean argument throws
        // ClassCastException. Equal indexes return 0, so a sorted set keeps only one of them.
        return Integer.compare(((IIndexBean) o).getIndex(), index);
    }
}
