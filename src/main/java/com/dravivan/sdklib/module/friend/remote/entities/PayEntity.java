/*
 * Holds one payment order with plain getters and setters and no validation. Every string stays
 * null and every number 0 until its setter runs. The amount is an int, so any fractional unit has
 * to be encoded by the caller.
 */
package com.dravivan.sdklib.module.friend.remote.entities;

/**
 * 支付订单: 订单号, 支付地址与账号, 金额与方式; 购买礼物时带礼物id与名称
 */
public class PayEntity {

	private String orderId;
	private String payUrl;
	private String payId;
	private String payAccount;
	/**
	 * Stored and returned unchanged; nothing here builds or checks it.
	 */
	private String key;
	/**
	 * An int with no unit or sign check here.
	 */
	private int payAmount;
	private int payType;
	/**
	 * Pairs with pname; both keep their defaults when no gift is involved.
	 */
	private int pid;
	private String pname;
	private int uid;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPayUrl() {
		return payUrl;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getPayId() {
		return payId;
	}
	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getPayAccount() {
		return payAccount;
	}
	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public int getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(int payAmount) {
		this.payAmount = payAmount;
	}

	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
