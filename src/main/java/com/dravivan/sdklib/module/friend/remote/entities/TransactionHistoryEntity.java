/*
 * Holds one transaction record with getters and setters and no checks on any field.
 */
package com.dravivan.sdklib.module.friend.remote.entities;

/**
 * 一条交易记录: 时间, 类型, 金额, 内容, 支付方式
 */
public class TransactionHistoryEntity {

	/**
	 * A long, unlike the int fields, so it can hold millisecond-scale values.
	 */
	private long time;
	private int type;
	private int amount;
	private String content;
	private int payType;

	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
}
