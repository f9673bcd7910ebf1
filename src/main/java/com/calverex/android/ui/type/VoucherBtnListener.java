/*
 * Abstract callback that receives a selected voucher's limit, codes and price as strings.
 */
package com.calverex.android.ui.type;

/**
 * 代金券点击回调事件
 */
public abstract class VoucherBtnListener {
	
	public abstract void onVoucherBtnListener(String voucherSelectLimit, String voucherCodes, String voucherPrice);
	
}
