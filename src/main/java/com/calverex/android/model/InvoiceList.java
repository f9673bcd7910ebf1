package com.calverex.android.model;

/**
 * An invoice title of the member: its id and its content.
 */
public class InvoiceList {

	private String inv_id;
	private String inv_content;

	public String getInv_id() {
		return inv_id;
	}

	public String getInv_content() {
		return inv_content;
	}
}
