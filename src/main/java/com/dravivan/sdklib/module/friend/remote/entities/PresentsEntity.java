/*
 * Mutable holder for one gift record, filled by the gift list parsers in PurseParser, plus int
 * constants for paging and gift direction.
 */
package com.dravivan.sdklib.module.friend.remote.entities;

public class PresentsEntity {

	public static final int PAGECOUNT = 40;
	/**
	 * UPDATE_NEW and UPDATE_OLD share the values 1 and 2 with GIFT_SEND and GIFT_RECEIVE, so a
	 * bare value does not show which pair it belongs to.
	 */
	public static final int UPDATE_NEW = 1; //加载最新数据
	public static final int UPDATE_OLD = 2; //加载旧数据
	
	public static final int GIFT_SEND	= 1;	//送出礼物
	public static final int GIFT_RECEIVE = 2;	//收到礼物
	/**
	 * parserMyGiftList fills presentsId, while parserMyGiftHistoryList fills presentsTimestamp and
	 * userId instead. Whichever fields a parser skips keep their defaults of 0.
	 */
	private int presentsId;	//礼物ID
	private String presentsName;	//礼物名称
	private int presentsPrice;	//礼物价格
	private int presentsAmount;	//礼物数量
	private String presentsImageId;	//礼物缩略图ID
	private long presentsTimestamp; //时间戳
	private int userId; //用户ID
	/**
	 * Neither gift parser sets the nickname, so it stays null after parsing.
	 */
	private String userNick;	//用户昵称
	
	public int getPresentsId() {
		return presentsId;
	}
	public void setPresentsId(int presentsId) {
		this.presentsId = presentsId;
	}
	public String getPresentsName() {
		return presentsName;
	}
	public void setPresentsName(String presentsName) {
		this.presentsName = presentsName;
	}
	public int getPresentsPrice() {
		return presentsPrice;
	}
	public void setPresentsPrice(int presentsPrice) {
		this.presentsPrice = presentsPrice;
	}
	public int getPresentsAmount() {
		return presentsAmount;
	}
	public void setPresentsAmount(int presentsAmount) {
		this.presentsAmount = presentsAmount;
	}

	public String getPresentsImageId() {
		return presentsImageId;
	}
	public void setPresentsImageId(String presentsImageId) {
		this.presentsImageId = presentsImageId;
	}
	public long getPresentsTimestamp() {
		return presentsTimestamp;
	}
	public void setPresentsTimestamp(long presentsTimestamp) {
		this.presentsTimestamp = presentsTimestamp;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserNick() {
		return userNick;
	}
	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
}
