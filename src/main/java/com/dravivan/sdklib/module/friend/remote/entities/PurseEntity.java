/*
 * Holds the wallet balance and payment account that parserPurseInfo reads from keys "a" and "b".
 */
package com.dravivan.sdklib.module.friend.remote.entities;

public class PurseEntity {

	/**
	 * The balance becomes 0 when the key is missing.
	 */
	private int balance;	//余额
	private String zhifubaoAccount;	//支付宝账号

	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	
	public String getZhifubaoAccount() {
		return zhifubaoAccount;
	}
	public void setZhifubaoAccount(String zhifubaoAccount) {
		this.zhifubaoAccount = zhifubaoAccount;
	}
}
