/*
 * Carries one server reply from the code that decodes it to the code that reads it, through plain
 * setters and getters.
 */
package com.calverex.android.model;

/**
 * One reply of the shop's server: the envelope {code, datas, hasmore, login}; json holds datas.
 */
public class ResponseData {

	private int code;
	/**
	 * Starts as "" rather than null, so a reply without datas still yields a string; code and
	 * login start at 0 and hasMore at false.
	 */
	private String json = "";
	private boolean hasMore;
	private int login;
	private String special_name = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int getLogin() {
		return login;
	}

	public void setLogin(int login) {
		this.login = login;
	}

	public String getSpecial_name() {
		return special_name;
	}

	public void setSpecial_name(String special_name) {
		this.special_name = special_name;
	}
}
