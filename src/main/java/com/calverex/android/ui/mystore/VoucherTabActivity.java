/*
 * Hosts three VoucherItemActivity tabs for unused, used and expired vouchers, passing
 * voucher_state 1, 2 and 3, and switches between them from three radio buttons by tag. A "领取优惠券"
 * text in the title bar opens SubjectWebActivity with the voucher URL held in the static DATA,
 * which the child lists set from each response. The children also broadcast that URL. The
 * receiver, registered in onStart and removed in onStop, shows the title layout when the URL is
 * non-empty and hides it otherwise.
 */
package com.calverex.android.ui.mystore;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.home.SubjectWebActivity;

public class VoucherTabActivity extends TabActivity
{
	private TabHost tabHost;
	
	private Intent weishiyongIntent;
	private Intent yishiyongIntent;
	private Intent yiguoqiIntent;
	
	private RelativeLayout imageBack,titleLayout;
	
	private TextView  title_text;
	
	private RadioButton btn_weishiyong,btn_yishiyong,btn_yiguoqi;
	
	public static final String TAB_TAG_WEISHIYONG="weishiyong";//未使用
	public static final String TAB_TAG_YISHIYONG="yishiyong";//已使用
	public static final String TAB_TAG_YIGUOQI="yiguoqi";//已过期
	
	/**
	 * Shared across instances and written by VoucherItemActivity before it broadcasts; until a
	 * list response arrives, a tap passes an empty string.
	 */
	public static String DATA = "";
	
	private MyApp myApp;
	private Handler handler=new Handler();
	/**
	 * A new instance is created in each onStart and unregistered in onStop, so at most one is
	 * registered at a time.
	 */
	private VoucherBroadcastReceiver_l broadcastReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_tab_view);
		
		title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText("我的代金券");
		
		imageBack=(RelativeLayout)findViewById(R.id.imageBack);
		//领券更多
		titleLayout=(RelativeLayout)findViewById(R.id.title_max_layout);
		// Added at runtime to the title layout, whose visibility the receiver controls.
		final TextView text=new TextView(this);
		text.setText("领取优惠券");
		text.setTextColor(Color.WHITE);
		titleLayout.addView(text);
		
		
		myApp=(MyApp)getApplication();
		// Both a null and an empty login key count as logged out here.
		if(myApp.getLoginKey()==null||myApp.getLoginKey().equals(""))
		{
			//vouchers 显示领券入口
			text.setVisibility(View.VISIBLE);
		}
		text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VoucherTabActivity.this,SubjectWebActivity.class);
				intent.putExtra("data", DATA);
				intent.putExtra("title", "领取优惠券");
				intent.putExtra("isVoucher", "1");
				startActivity(intent);
				
			}
		});
		
		// Each tab's content is its own activity; the state extra picks which voucher list it
		// requests.
		weishiyongIntent=new Intent(this, VoucherItemActivity.class);
		weishiyongIntent.putExtra("voucher_state", "1");
		
		yishiyongIntent=new Intent(this, VoucherItemActivity.class);
		yishiyongIntent.putExtra("voucher_state", "2");
		
		yiguoqiIntent=new Intent(this, VoucherItemActivity.class);
		yiguoqiIntent.putExtra("voucher_state", "3");
		
		//开启TabHost
		tabHost=getTabHost();
		
		// The indicator is just the tag text; tab selection is driven by the radio buttons below.
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_WEISHIYONG)
		.setIndicator(TAB_TAG_WEISHIYONG)
		.setContent(weishiyongIntent));
		
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_YISHIYONG)
		.setIndicator(TAB_TAG_YISHIYONG)
		.setContent(yishiyongIntent));
		
		
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_YIGUOQI)
		.setIndicator(TAB_TAG_YIGUOQI)
		.setContent(yiguoqiIntent));

		btn_weishiyong=(RadioButton)findViewById(R.id.vouchers_index_weishiyong);
		btn_yishiyong=(RadioButton)findViewById(R.id.vouchers_index_yishiyong);
		btn_yiguoqi=(RadioButton)findViewById(R.id.vouchers_index_yiguoqi);
		
		MyRadioButtonClickListener myRadioButtonClickListener=new MyRadioButtonClickListener();
		
		btn_weishiyong.setOnClickListener(myRadioButtonClickListener);
		btn_yishiyong.setOnClickListener(myRadioButtonClickListener);
		btn_yiguoqi.setOnClickListener(myRadioButtonClickListener);
		
		imageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VoucherTabActivity.this.finish();
				
			}
		});
		
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("vounvherBroadcastReceiver");
		broadcastReceiver=new VoucherBroadcastReceiver_l();
		// Matches the action the child lists send with setPackage, so only this app's broadcasts
		// are expected.
		registerReceiver(broadcastReceiver, intentFilter);
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		unregisterReceiver(broadcastReceiver);
	}
	
	public class VoucherBroadcastReceiver_l extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			// This local shadows the static DATA; only the intent extra decides visibility.
			final String DATA=intent.getStringExtra("data");
			if(DATA!=null&&!DATA.equals(""))
			{
					
				handler.post(new Runnable() {
					public void run() {
						titleLayout.setVisibility(View.VISIBLE);
					}
				});
				
				
			}
			else
			{
				handler.post(new Runnable() {
					public void run() {
						titleLayout.setVisibility(View.GONE);
					}
				});
			}
			
		}
	}
	
	
	 class MyRadioButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			RadioButton btn=(RadioButton)v;
			
			// Clicks from any other id are ignored.
			switch (btn.getId())
			{
			case R.id.vouchers_index_weishiyong:
				tabHost.setCurrentTabByTag(TAB_TAG_WEISHIYONG);
				break;

			case R.id.vouchers_index_yishiyong:
				tabHost.setCurrentTabByTag(TAB_TAG_YISHIYONG);
				break;
				
			case R.id.vouchers_index_yiguoqi:
				tabHost.setCurrentTabByTag(TAB_TAG_YIGUOQI);
				break;

			default:
				break;
			}
		}

	}

}
