/*
 * Holds a sign-in reply: result r, a has_new string and an AccountBean, with plain getters and
 * setters.
 */
package com.dorravik.wemap_20151103.bean;

public class SignIn {
	private String r;
	private String has_new;
	private AccountBean account;


	/**
	 * Returns null until an account is set.
	 */
	public AccountBean getAccount() {
		return account;
	}

	public void setAccount(AccountBean account) {
		this.account = account;
	}

	public void setR(String r) {
		this.r = r;
	}

	public void setHas_new(String has_new) {
		this.has_new = has_new;
	}

	public String getR() {
		return r;
	}

	public String getHas_new() {
		return has_new;
	}
}
