/*
 * Records a problem report with its date, the current wifi name and a string of all wifi names. It
 * has no logic beyond accessors.
 */
package com.calverex.android.model;

/**
 * Function: 问题
 */
public class Bug {
	/**问题产生日期*/
	private String date;
	/**当前所在wifi名称*/
	private String nowwifiname;
	/**所有的wifi名称*/
	private String allwifiname;
	public Bug(){}

	/**
	 * The parameter order is current wifi name, all wifi names, then date, unlike the field order.
	 */
	public Bug(String nowwifiname,String allwifiname,String date){
		this.allwifiname=allwifiname;
		this.date=date;
		this.nowwifiname=nowwifiname;
	}
	public String getNowwifiname() {
		return nowwifiname;
	}

	public void setNowwifiname(String nowwifiname) {
		this.nowwifiname = nowwifiname;
	}
	public String getAllwifiname() {
		return allwifiname;
	}

	public void setAllwifiname(String allwifiname) {
		this.allwifiname = allwifiname;
	}
	public String getDate() {
		return date;
	}

	public void setDate(String time) {
		this.date = time;
	}

}
