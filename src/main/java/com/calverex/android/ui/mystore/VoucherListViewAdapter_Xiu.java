/*
 * Binds each VoucherList to the voucher_listivew_item_xiu row: price, store name with a voucher
 * suffix, a spend-limit line and a validity range. FineBaseAdapter asks getConvertViewId for the
 * layout and getNewHolder for a holder whose loadData fills the row.
 */
package com.calverex.android.ui.mystore;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.VoucherList;

import java.text.SimpleDateFormat;
import java.util.Date;

import lib.FineBaseAdapter;

public class VoucherListViewAdapter_Xiu extends FineBaseAdapter<VoucherList>
{

	public VoucherListViewAdapter_Xiu(Context context)
	{
		super(context);
	}

	@Override
	public int getConvertViewId(int position)
	{
		return R.layout.voucher_listivew_item_xiu;
	}

	@Override
	public YunViewHolderInject<VoucherList> getNewHolder(int position)
	{
		return new ViewHolder();
	}
	
	
	private class ViewHolder implements YunViewHolderInject<VoucherList>
	{

		private TextView voucher_price,store_name,voucher_limit,voucher_start_date;



		@Override
		public void loadData(VoucherList data,int position,View convertView)
		{
			// 绑定控件ID
			voucher_price=(TextView)convertView.findViewById(R.id.voucher_price);

			store_name=(TextView)convertView.findViewById(R.id.store_name);

			voucher_limit=(TextView)convertView.findViewById(R.id.voucher_limit);

			voucher_start_date=(TextView)convertView.findViewById(R.id.voucher_start_date);


			voucher_price.setText(data.getVoucher_price());
			store_name.setText(data.getStore_name()+"代金券");
			voucher_limit.setText("满"+data.getVoucher_limit()+",可抵扣"+data.getVoucher_price());
			// Start and end are seconds since the epoch, multiplied by 1000 for Date, e.g. "60"
			// becomes 60000 ms. Long.valueOf throws NumberFormatException on a null or non-numeric
			// value, and both dates print in the device's default time zone.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			// 时间戳单位为秒
			voucher_start_date.setText("有效期："+sdf.format(new Date(Long.valueOf(data.getVoucher_start_date())*1000L))+"至"+sdf.format(new Date(Long.valueOf(data.getVoucher_end_date())*1000L)));
		}
	}

}
