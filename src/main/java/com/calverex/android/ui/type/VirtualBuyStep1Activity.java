/*
 * Runs the first step of buying a virtual good: it takes goods_id and a quantity from the
 * launching Intent, posts them with the login key to the buy_step2 endpoint, and fills the goods,
 * total and balance views from the reply. The two payment radio buttons show or hide the
 * balance-payment rows based on the balances that reply stored. The password button sends the
 * typed password to check_password and keeps the result in PasswordFlag. The submit button posts
 * to buy_step3 and, on success, opens VirtualListActivity, closes this screen and sends a
 * broadcast.
 */
package com.calverex.android.ui.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.mystore.VirtualListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟商品购买（第一步）
 */
public class VirtualBuyStep1Activity  extends Activity {
	/**
	 * Held as a string because it goes straight into the POST parameters of both the buy_step2 and
	 * buy_step3 requests.
	 */
	private String goodscount;
	public double goods_freight;
	/**
	 * Parsed from goods_total in the buy_step2 reply, so it stays 0.0 until that request succeeds.
	 */
	public double goods_total;
	private String goods_id;
	private Button buttonSendBuyStep;
	private TextView textViewGoodsTotal;
	private TextView textviewAllPrice;
	private TextView textGoodsPrice;
	private TextView textGoodsNUM;
	private TextView textviewAvailablePredeposit;
	private TextView textCheckPasswordFlag;
	private RadioButton radioButtonZaiPay;
	private RadioButton radioButtonISOffPay;
	private ImageView imageGoodsPic;
	private EditText editviewAvailablePredeposit;
	private EditText editTextBuyerPhone;
	private CheckBox checkboxPredeposit;
	private CheckBox checkboxRcb_pay;
	private Button buttonAvailablePredepositPassword;
	private RelativeLayout imageBack;
	private LinearLayout linearLayoutAvailablePredeposit1;
	private LinearLayout linearLayoutAvailablePredeposit2;
	private MyApp myApp;
	
	private String pay_name;
	/**
	 * Flags and balances are strings compared with literals such as "1", "0", "0.00" and "null".
	 * The "0" defaults mean a payment radio tapped before the load finishes treats both balances
	 * as empty and hides the balance rows.
	 */
	private String predeposit_pay_flag = "0";
	private String Rcb_pay_flag = "0";
	private String Available_predeposit = "0";
	private String Available_Rcb_pay = "0";
	/**
	 * Null until a check_password reply arrives. After that it holds the passed label or the
	 * not-verified label, and the submit path compares it with the latter.
	 */
	private String PasswordFlag;
	private TextView textStoreCartName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.virtual_buy_step1_view);
		this.myApp = (MyApp) this.getApplication();
		// getIntExtra falls back to 0 when the extra is missing, so the request then sends
		// quantity "0".
		goodscount = String.valueOf(getIntent().getIntExtra("goodscount", 0));
		goods_id = getIntent().getStringExtra("goods_id");
		
		buttonSendBuyStep = (Button) findViewById(R.id.buttonSendBuyStep);
		radioButtonZaiPay = (RadioButton) findViewById(R.id.radioButtonZaiPay);
		radioButtonISOffPay = (RadioButton) findViewById(R.id.radioButtonISOffPay);
		textViewGoodsTotal = (TextView) findViewById(R.id.textViewGoodsTotal);
		textviewAllPrice = (TextView) findViewById(R.id.textviewAllPrice);
		textGoodsPrice = (TextView) findViewById(R.id.textGoodsPrice);
		textStoreCartName = (TextView) findViewById(R.id.textStoreCartName);
		textGoodsNUM = (TextView) findViewById(R.id.textGoodsNUM);
		buttonAvailablePredepositPassword = (Button) findViewById(R.id.buttonAvailablePredepositPassword);
		textviewAvailablePredeposit= (TextView) findViewById(R.id.textviewAvailablePredeposit);
		editviewAvailablePredeposit = (EditText) findViewById(R.id.editviewAvailablePredeposit);
		linearLayoutAvailablePredeposit2= (LinearLayout) findViewById(R.id.linearLayoutAvailablePredeposit2);
		linearLayoutAvailablePredeposit1= (LinearLayout) findViewById(R.id.linearLayoutAvailablePredeposit1);
		textCheckPasswordFlag= (TextView) findViewById(R.id.textCheckPasswordFlag);
		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageGoodsPic = (ImageView) findViewById(R.id.imageGoodsPic);
		editTextBuyerPhone = (EditText) findViewById(R.id.editTextBuyerPhone);
		checkboxPredeposit = (CheckBox) findViewById(R.id.checkboxPredeposit);
		checkboxRcb_pay = (CheckBox) findViewById(R.id.checkboxRcb_pay);
		checkboxRcb_pay.setOnCheckedChangeListener(MyCheckedChanglistener);
		checkboxPredeposit.setOnCheckedChangeListener(MyCheckedChanglistener);
		// Called only after every view is bound, because the async callback writes into those
		// views.
		loadingBuyStep1Data();
			
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VirtualBuyStep1Activity.this.finish();
			}
		});
		
		// One listener instance serves both radio buttons and tells them apart by view id.
		MyRadioButtonClickListener radioButtonClickListener = new MyRadioButtonClickListener ();
		radioButtonZaiPay.setOnClickListener(radioButtonClickListener );
		radioButtonISOffPay.setOnClickListener(radioButtonClickListener );
		
		buttonSendBuyStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveSendBuyStep();
			}
		});
		
		//检查支付密码是否通过验证
		buttonAvailablePredepositPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password= editviewAvailablePredeposit.getText().toString();
				// getText().toString() yields an empty string for an empty field. The literal
				// "null" is also rejected here, so only a real entry reaches CheackPassword.
				if(password!=null && !password.equals("") && !password.equals("null"))
				{
					CheackPassword(password);
				}else{
					Toast.makeText(VirtualBuyStep1Activity.this, "支付密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//加载第一步提交的资料
	public void loadingBuyStep1Data() {
		// Sends the login key, goods_id and quantity. The callback fills the views only for HTTP
		// code 200, and other codes are ignored without a prompt.
		String url = "https://m.shop.example/mobile/index.php?act=member_vr_buy&op=buy_step2";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("goods_id", goods_id);
		params.put("quantity", goodscount);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode()==200){
					try {
						JSONObject object = new JSONObject(data.getJson());
						// The server reports failures as an "error" field. The message is shown
						// and the method returns before any view is touched.
						if(object.has("error")){
							Toast.makeText(VirtualBuyStep1Activity.this, object.getString("error"), Toast.LENGTH_SHORT).show();
							return;
						}
						JSONObject goods = object.getJSONObject("goods_info");
						JSONObject member = object.getJSONObject("member_info");
						textStoreCartName.setText(goods.getString("store_name"));
						ImageLoader.getInstance().displayImage(goods.getString("goods_image_url"), imageGoodsPic);
						textGoodsPrice.setText("￥" + goods.getString("goods_price"));
						textGoodsNUM.setText("x" + goods.getString("quantity"));
						// Kept as a number for goods_total, while the views use the raw string so
						// the server's formatting is shown unchanged.
						goods_total = goods.getDouble("goods_total");
						textViewGoodsTotal.setText("￥" + goods.getString("goods_total"));
						textviewAllPrice.setText(getString(R.string.shop_total) + "￥" + goods.getString("goods_total"));
						// Stored raw for MyRadioButtonClickListener to test later. Only the
						// predeposit balance is shown on screen.
						Available_predeposit = member.getString("available_predeposit");
						Available_Rcb_pay = member.getString("available_rc_balance");
						textviewAvailablePredeposit.setText(getString(R.string.shop_available_predeposit) + "：￥" + Available_predeposit);
					} catch (JSONException e) {
						e.printStackTrace();
						// Reached when goods_info, member_info or a field is missing. Views set
						// before the failing field keep their new text.
						Toast.makeText(VirtualBuyStep1Activity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	//提交第一步资料并给下一步
	public void SaveSendBuyStep () {
		// Uses the same key, goods_id and quantity as the load request, plus the buyer phone typed
		// by the user.
		String url = "https://m.shop.example/mobile/index.php?act=member_vr_buy&op=buy_step3";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("goods_id", goods_id);
		params.put("quantity", goodscount);
		String phone = editTextBuyerPhone.getText().toString();
		params.put("buyer_phone",phone);
		if(predeposit_pay_flag.equals("1")||Rcb_pay_flag.equals("1")){
			String password= editviewAvailablePredeposit.getText().toString();
			if(!PasswordFlag.equals("未验证")){
				if(predeposit_pay_flag.equals("1")){
					params.put("pd_pay", "1");
				}else if(Rcb_pay_flag.equals("1")){
					params.put("rcb_pay", "1");
				}
				params.put("password", password);
			}
			params.put("pd_pay", "0");
			Toast.makeText(this, "支付密码未验证", Toast.LENGTH_SHORT).show();
		}else if(phone.equals("")||phone.equals("null")||phone==null){
			Toast.makeText(this, getString(R.string.phone_not_null), Toast.LENGTH_SHORT).show();
		}else{
			RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {
					if(data.getCode()==200){
						String json=data.getJson();
						try {
							 JSONObject object  = new JSONObject(json);
							 // An "error" field means the order was refused. Its message is shown
							 // and the return skips the generic failure prompt below.
							 if(object.has("error")){
								String error = object.getString("error");
								Toast.makeText(VirtualBuyStep1Activity.this, error, Toast.LENGTH_SHORT).show();
								return;
							 }
							// On success the order list opens, this screen finishes, and a
							// broadcast with a fixed action string goes out for any registered
							// receiver. The return keeps the failure prompt from showing.
							Intent intent = new Intent(VirtualBuyStep1Activity.this , VirtualListActivity.class);
							startActivity(intent);
							finish();
							Intent mIntent = new Intent("test.5iningbo.com1");
							sendBroadcast(mIntent);
							return;
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached only after a JSONException, meaning a 200 reply whose body is
						// not a JSON object.
						Toast.makeText(VirtualBuyStep1Activity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	//预验证余额的支付密码
	public void CheackPassword(String password) {
		// Unlike the two buy requests, this one goes through asyncPost. A reply body of exactly
		// "1" means the password passed, and any other body is read as JSON holding an "error"
		// message.
		String url = "https://m.shop.example/mobile/index.php?act=member_buy&op=check_password";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("password", password);
		RemoteDataHandler.asyncPost(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode()==200){
					//获取json数据
					String json=data.getJson();
					if(json.equals("1")){
						Toast.makeText(VirtualBuyStep1Activity.this, "验证成功", Toast.LENGTH_SHORT).show();
						PasswordFlag = "通过验证";
						textCheckPasswordFlag.setText(PasswordFlag);
						// Once the password passes, the password entry row is hidden so it cannot
						// be sent again from here.
						linearLayoutAvailablePredeposit2.setVisibility(View.GONE);
					}else{
						PasswordFlag = "未验证";
						textCheckPasswordFlag.setText("("+PasswordFlag+")");
						try {
							 JSONObject object  = new JSONObject(json);
							 String error = object.getString("error");
							 Toast.makeText(VirtualBuyStep1Activity.this, error, Toast.LENGTH_SHORT).show();
							 PasswordFlag = "未验证";
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
						PasswordFlag = "未验证";
						//提示加载数据失败
						Toast.makeText(VirtualBuyStep1Activity.this,
								getString(R.string.datas_loading_fail_prompt),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/** 设置支付方式内容 **/
	class MyRadioButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The cast relies on this listener being attached only to the two RadioButtons in
			// onCreate.
			RadioButton btn = (RadioButton)v;
			switch(btn.getId()){
			case R.id.radioButtonZaiPay://设置在线支付时显示支付密码和启用预存款或充值卡金额
				pay_name = "online";
				// "0.00", "0" and "null" all count as no balance. The rows show if either balance
				// is non-empty. For example, predeposit "0.00" with card balance "12.50" shows
				// both rows, hides checkboxPredeposit and shows checkboxRcb_pay.
				if(Available_predeposit.equals("0.00")||Available_predeposit.equals("null")||Available_predeposit.equals("0")){
					if(Available_Rcb_pay.equals("0.00")||Available_Rcb_pay.equals("null")||Available_Rcb_pay.equals("0")){
						linearLayoutAvailablePredeposit2.setVisibility(View.GONE);
						linearLayoutAvailablePredeposit1.setVisibility(View.GONE);
					}else if(Available_Rcb_pay != null && !Available_Rcb_pay.equals("")){
						linearLayoutAvailablePredeposit2.setVisibility(View.VISIBLE);
						linearLayoutAvailablePredeposit1.setVisibility(View.VISIBLE);
					}
				}else if(Available_predeposit != null && !Available_predeposit.equals("")){
					linearLayoutAvailablePredeposit2.setVisibility(View.VISIBLE);
					linearLayoutAvailablePredeposit1.setVisibility(View.VISIBLE);
				}
				if(Available_predeposit.equals("0.00")||Available_predeposit.equals("null")||Available_predeposit.equals("0")){
					checkboxPredeposit.setVisibility(View.GONE);
				}else if(Available_predeposit != null && !Available_predeposit.equals("")){
					checkboxPredeposit.setVisibility(View.VISIBLE);
				}
				if(Available_Rcb_pay.equals("0.00")||Available_Rcb_pay.equals("null")||Available_Rcb_pay.equals("0")){
					checkboxRcb_pay.setVisibility(View.GONE);
				}else if(Available_Rcb_pay != null && !Available_Rcb_pay.equals("")){
					checkboxRcb_pay.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.radioButtonISOffPay://设置货到付款时隐藏支付密码和启用预存款或充值卡金额
				// Cash on delivery hides both balance rows and both checkboxes, whatever balances
				// were loaded.
				pay_name = "offline";
				linearLayoutAvailablePredeposit2.setVisibility(View.GONE);
				linearLayoutAvailablePredeposit1.setVisibility(View.GONE);
				checkboxPredeposit.setVisibility(View.GONE);
				checkboxRcb_pay.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/** 预存款和充值卡的CheckBox按钮状态监听 **/
	private CompoundButton.OnCheckedChangeListener MyCheckedChanglistener;
}
