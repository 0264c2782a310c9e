/*
 * Holds one user's profile fields as a serializable bean that also supplies a pinyin key through
 * HavePinEntry. Most members only store and return a field, but a few getters derive values. The
 * head and sex checks compare flags against fixed codes, and the name, signature and pinyin
 * getters swap an empty value for a fallback. Identity rests on userId alone through equals and
 * hashCode, so entities with the same ID match in collections whatever their other fields hold.
 */
package com.dravivan.sdklib.yueyunsdk.auth.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;

import java.io.Serializable;

/**
 * 用户主体信息
 */

public class UserEntity implements Serializable, HavePinEntry {

    /**
     * These are the values for localExtraInfoFlag. Both are static but not final, and
     * hasLocalExtraInfo reads LOCAL_HAS_EXTRA on each call.
     */
    public static int LOCAL_NO_EXTRA = 0;// 无本地拓展信息
    public static int LOCAL_HAS_EXTRA = 1;// 有本地拓展信息

	/**
	 * Data serialized under a different serialVersionUID fails to deserialize into this class.
	 */
	private static final long serialVersionUID = 2L;

    // 无头像
    private static final int NO_HEAD = 0;
    private static final int IS_FEMALE = 2;

    protected int userId;
    protected String userName;

    /**
     * Read by isHasHead, where 0 means there is no head image.
     */
    private int headFlag;
    private String headFileId;
    private String headSignature;
    /**
     * Read by isMale, where 2 means female.
     */
    private int sexFlag;
    private String cellPhone;
    private String birthday;
    private String signature;
    private String displayId;
    private String pinyin;
    private String deptInfo;
    private String detailBGFileId;
    private long syncTime;
    private long enterTimestamp;//进入部门时间
    private boolean selected;
    //显示拼音头
    private boolean showPinLeble;

	/**
	 * Compared against LOCAL_HAS_EXTRA, and it defaults to 0, the same value as LOCAL_NO_EXTRA.
	 */
	private int localExtraInfoFlag;

	public int getLocalExtraInfoFlag() {
		return localExtraInfoFlag;
	}

	public void setLocalExtraInfoFlag(int localExtraInfoFlag) {
		this.localExtraInfoFlag = localExtraInfoFlag;
	}

    /**
     * True only when the flag equals LOCAL_HAS_EXTRA, so any other value counts as no extra info,
     * not just LOCAL_NO_EXTRA.
     */
    public boolean hasLocalExtraInfo(){
        return localExtraInfoFlag == LOCAL_HAS_EXTRA;
    }


	public long getEnterTimestamp() {
		return enterTimestamp;
	}

	public void setEnterTimestamp(long enterTimestamp) {
		this.enterTimestamp = enterTimestamp;
	}

	public boolean isShowPinLeble() {
		return showPinLeble;
	}

	public void setShowPinLeble(boolean showPinLeble) {
		this.showPinLeble = showPinLeble;
	}

	public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHeadFileId() {
        return headFileId;
    }

    public void setHeadFileId(String headFileId) {
        this.headFileId = headFileId;
    }

    public String getDeptInfo() {
        return deptInfo;
    }

    public void setDeptInfo(String deptInfo) {
        this.deptInfo = deptInfo;
    }

    public String getUserName() {
        return userName;
    }
    
    /**
     * Falls back to the numeric ID when userName is null or empty; with userId 1024 and userName
     * "", it returns "1024".
     */
    public String getUserNameOrIid(){
    	if(TextUtils.isEmpty(userName)){
    		return String.valueOf(userId);
    	}
    	
    	return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Any headFlag other than 0 counts as having a head image, so flags of 1 or 3 both return
     * true.
     */
    public boolean isHasHead() {
        return  headFlag != NO_HEAD;
    }

    public int getHeadFlag() {
        return headFlag;
    }

    public void setHeadFlag(int headFlag) {
        this.headFlag = headFlag;
    }

    /**
     * Only sexFlag 2 counts as female, so every other value, including the default 0, reads as
     * male.
     */
    public boolean isMale() {
        return sexFlag != IS_FEMALE;
    }

    public void setSexFlag(int sexFlag) {
        this.sexFlag = sexFlag;
    }

    public int getSexFlag() { return sexFlag; }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Never returns null, because a null or empty signature comes back as an empty string.
     */
    public String getSignature() {
    	if(TextUtils.isEmpty(signature)){
    		return "";
    	}
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    /**
     * Supplies the HavePinEntry key. With no pinyin set, it returns the userId digits (for example
     * "1024"), so the key is never null or empty.
     */
    @Override
    public String getPinyin() {
    	if(TextUtils.isEmpty(pinyin)){
    		return String.valueOf(userId);
    	}
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public String getdetailBGFileId() { return detailBGFileId; }

    public void setdetailBGFileId(String detailBGFileId) { this.detailBGFileId = detailBGFileId; }

    /**
     * Equality uses userId only, so two entities with ID 7 but different names are equal, and
     * instanceof also lets subclass instances match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserEntity)) return false;
        UserEntity that = (UserEntity) o;
        return  userId == that.userId;
    }

    /**
     * Hashes the userId itself, in line with equals, so equal entities always share a hash code.
     */
    @Override
    public int hashCode() {
        return userId;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String getHeadSignature() {
        return headSignature;
    }

    public void setHeadSignature(String headSignature) {
        this.headSignature = headSignature;
    }

    /**
     * Prints every field on one line, including the phone number, birthday and the two boolean
     * flags.
     */
    @Override
    public String toString() {
        return "UserEntity{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", headFlag=" + headFlag +
                ", headFileId='" + headFileId + '\'' +
                ", headSignature='" + headSignature + '\'' +
                ", sexFlag=" + sexFlag +
                ", cellPhone='" + cellPhone + '\'' +
                ", birthday='" + birthday + '\'' +
                ", signature='" + signature + '\'' +
                ", displayId='" + displayId + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", deptInfo='" + deptInfo + '\'' +
                ", detailBGFileId='" + detailBGFileId + '\'' +
                ", syncTime=" + syncTime +
                ", enterTimestamp=" + enterTimestamp +
                ", selected=" + selected +
                ", showPinLeble=" + showPinLeble +
                ", localExtraInfoFlag=" + localExtraInfoFlag +
                '}';
    }
}
