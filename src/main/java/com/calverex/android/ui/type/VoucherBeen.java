package com.calverex.android.ui.type;

/** 代金券内容类 **/
public class VoucherBeen{
	public String voucher_active_date;//领取日期
	public String voucher_code;//代金券编码
	public String voucher_desc;//代金券描述
	public String voucher_end_date;//代金券有效期截止时间
	public String voucher_id;//代金券编号
	public String voucher_limit;//代金券消费下限
	public String voucher_order_id;//订单编号
	public String voucher_owner_id;//代金券所有者编号
	public String voucher_owner_name;//代金券所有者名称
	public String voucher_price;//代金券面额
	public String voucher_start_date;//代金券有效期开始时间
	public String voucher_state;//代金券状态
	public String voucher_store_id;//代金券店铺编号
	public String voucher_t_id;//代金券模版编号
	public String voucher_title;//活动标题
	public String voucher_type;//代金券类型
	public String desc;
	public boolean isCheck;//是否选中
}
