package com.calverex.android.model;

/**
 * A chat partner: user id, name and avatar URL.
 */
public class IMUserList {

	private String u_id;
	private String u_name;
	private String avatar;

	public String getU_id() {
		return u_id;
	}

	public String getU_name() {
		return u_name;
	}

	public String getAvatar() {
		return avatar;
	}
}
