/*
 * Shows the user's shopping cart, tracks which rows are ticked, lets the user edit quantities and
 * passes the selection on to checkout. Rows come from a cart_list POST request and go to the list
 * adapter. Ticking a row adds price times quantity to sumPrice and stores "cart_id|num" in
 * cartIDList under the row position. A quantity change is sent to the server, and its reply
 * triggers a reload that clears the selection and resets the total. The checkout button joins
 * cartIDList into a single cart_id extra.
 */
package com.calverex.android.ui.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.adapter.CartListViewAdapter;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.CartList;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.type.BuyStep1Activity_Xiu;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.type.TypeAcitivity;
import com.calverex.android.ui.widget.MyCartEditNumDialog;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends Activity {

	private MyApp myApp;
	private ListView listViewShopCart;
	private CartListViewAdapter adapter;
	private LinearLayout linearLayoutCartList;
	private RelativeLayout relativeLayoutNoGoods;
	private Button buttonVisitThe,buttonSendCart;
	// 商品ID列表
	public Map<Integer, String> cartIDList = new HashMap<Integer, String>();
	/**
	 * Holds the checked state for each cart_id, written by listViewShopCartClick; unlike
	 * cartIDList, loadingCartListData does not clear it.
	 */
	public HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	public TextView textCartGoodsAllPrice;
	/**
	 * The running total of ticked rows. It is changed by adding and subtracting rather than being
	 * recomputed, and is reset to 0.0 on every reload.
	 */
	public double sumPrice;// 合计

	private TextView title_text;
	// 返回
	public RelativeLayout imageBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_view);
		myApp = (MyApp) this.getApplicationContext();
		listViewShopCart = (ListView) findViewById(R.id.listViewShopCart);
		textCartGoodsAllPrice = (TextView) findViewById(R.id.textCartGoodsAllPrice);
		relativeLayoutNoGoods = (RelativeLayout) findViewById(R.id.relativeLayoutNoGoods);
		linearLayoutCartList = (LinearLayout) findViewById(R.id.linearLayoutCartList);
		buttonVisitThe=(Button)findViewById(R.id.buttonVisitThe);
		buttonSendCart=(Button)findViewById(R.id.buttonSendCart);
		// The adapter starts empty; loadingCartListData fills it once the server answers.
		adapter = new CartListViewAdapter(this, this);
		// A transparent cache colour hint keeps the list from painting a solid background behind
		// rows while scrolling.
		listViewShopCart.setCacheColorHint(0);
		listViewShopCart.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		//设置标题
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我的购物车");
		
		//返回
		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CartActivity.this.finish();
			}
		});
		
		buttonVisitThe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing first removes the cart from the back stack, so Back from the category
				// screen does not return here.
				CartActivity.this.finish();
				Intent intent=new Intent(CartActivity.this,TypeAcitivity.class);
				intent.putExtra("istab", false);
				startActivity(intent);
			}
		});
		buttonSendCart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String cartID ="";
				// Every entry gets a comma prefix, in HashMap iteration order, so entries
				// {0:"12|2", 3:"15|1"} give ",12|2,15|1" with a leading comma.
				for (Integer key :cartIDList.keySet()) {
					cartID=cartID+","+cartIDList.get(key);
				}
				// With nothing ticked, a toast is shown instead of opening checkout.
				if(cartIDList.size()>0){
					Intent intent=new Intent(CartActivity.this,BuyStep1Activity_Xiu.class);
					intent.putExtra("cart_id", cartID);
					intent.putExtra("cartFlag", "cartFlag");
					intent.putExtra("buystep_flag", "0");
					startActivity(intent);
				}else{
					Toast.makeText(CartActivity.this, getString(R.string.text_not_query_goods_prompt), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * item click
	 * @param position
	 */
	public void go(int position) {
		// The position is resolved through the ListView, so it must be a valid adapter position;
		// only goods_id is passed to the details screen.
		CartList bean = (CartList) listViewShopCart.getItemAtPosition(position);
		Intent intent = new Intent(CartActivity.this,M6DetailsActivity.class);
		intent.putExtra("goods_id", bean.getGoods_id());
		CartActivity.this.startActivity(intent);
	}

	/**
	 * 
	 * ListViewShopCart checkbox选中与未选中
	 * @param position
	 */
	public void listViewShopCartClick(View v, int position) {
		CartList bean = (CartList) listViewShopCart.getItemAtPosition(position);
		CheckBox check=(CheckBox)v;
		
		//checkbox选中与未选中
			selectedMap.put(bean.getCart_id(), check.isChecked());
			// Price "12.50" with num "3" adds 37.5 and shows "￥37.50". Unticking subtracts the
			// same product, so the total stays correct only if every untick follows a tick with
			// the same num.
			if (check.isChecked()) {
				// 价格相加与商品ID集合
				sumPrice += Double.parseDouble(bean.getGoods_price())
						* Integer.parseInt(bean.getGoods_num());
				// Ticking the same position again replaces its entry instead of adding a second
				// one.
				cartIDList.put(position, bean.getCart_id()+"|"+bean.getGoods_num());
			} else {
				sumPrice -= Double.parseDouble(bean.getGoods_price())
						* Integer.parseInt(bean.getGoods_num());
				cartIDList.remove(position);
			}
			textCartGoodsAllPrice.setText("￥"
					+ new DecimalFormat("#0.00").format(sumPrice));

	}
	
	
	/**
	 * 
	 * ListView checkbox 选中时累加价格并记录商品ID，未选中时扣减价格并清除商品ID
	 * @param isChecked
	 * @param position
	 */
	public void addSumPrice(boolean isChecked, int position) {
		// Same arithmetic as listViewShopCartClick, but the checked state arrives as a parameter
		// instead of being read from a CheckBox, selectedMap is not touched, and the total is
		// logged.
		CartList bean = (CartList) listViewShopCart.getItemAtPosition(position);
		if (isChecked) {
			// 价格相加与商品ID集合
			sumPrice += Double.parseDouble(bean.getGoods_price())
					* Integer.parseInt(bean.getGoods_num());
			cartIDList.put(position, bean.getCart_id()+"|"+bean.getGoods_num());
		} else {
			sumPrice -= Double.parseDouble(bean.getGoods_price())
					* Integer.parseInt(bean.getGoods_num());
			cartIDList.remove(position);
		}
		Log.d("sumPrice", String.valueOf(sumPrice));
		textCartGoodsAllPrice.setText("￥"
				+ new DecimalFormat("#0.00").format(sumPrice));
		Log.d("sumPrice", textCartGoodsAllPrice.getText().toString());
	}
	
	/**
	 * 点击商品数量
	 * @param bean
	 * @param cartEditNumDialog
	 * @param position
	 * @param checkBox
	 */
	public void onClickCartNum(final CartList bean,
			final MyCartEditNumDialog cartEditNumDialog, final int position, final CheckBox checkBox) {
		//显示Dialog
		cartEditNumDialog.show();
		//显示当前数量
		cartEditNumDialog.edit_text_count.setText(bean.getGoods_num());
		//获得当前商品的数，赋于oldnum，为了更新总价
		final int oldnum=Integer.valueOf(cartEditNumDialog.edit_text_count.getText().toString());
		// The dialog's line total starts at price times the current quantity; the plus and minus
		// handlers recompute it as the count changes.
		cartEditNumDialog.text_shopnum_price.setText("￥"
				+ new DecimalFormat("#0.00").format(Double.parseDouble(bean
						.getGoods_price()) * Integer.parseInt(bean.getGoods_num())));

		//数量加1
		cartEditNumDialog.image_btu_jia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An emptied field would make parseInt throw, so in that case the click does
				// nothing.
				if (cartEditNumDialog.edit_text_count.length() == 0) {
					return;
				}
				int editNum=Integer.parseInt(cartEditNumDialog.edit_text_count
						.getText().toString());
				double goodsPrice=Double.parseDouble(bean.getGoods_price());
				// There is no upper limit on the count.
				editNum++;
				cartEditNumDialog.edit_text_count.setText(String.valueOf(editNum));
				cartEditNumDialog.text_shopnum_price.setText("￥"
						+ new DecimalFormat("#0.00").format(editNum * goodsPrice));
			}
		});
		//数量大于1时，商品数就减1
		cartEditNumDialog.image_btu_jian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cartEditNumDialog.edit_text_count.length() == 0) {
					return;
				}
				int editNum=Integer.parseInt(cartEditNumDialog.edit_text_count
						.getText().toString());
				double goodsPrice=Double.parseDouble(bean.getGoods_price());
				// The count stops at 1, so this button never takes it below one.
				if(editNum > 1){
					editNum--;
					cartEditNumDialog.edit_text_count.setText(String.valueOf(editNum));
					cartEditNumDialog.text_shopnum_price.setText("￥"
							+ new DecimalFormat("#0.00").format(editNum * goodsPrice));
				}
			}
		});
		//关闭Dailog
		cartEditNumDialog.btu_off.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling sends nothing and leaves sumPrice and cartIDList unchanged.
				cartEditNumDialog.dismiss();
			}
		});
		//点击确定
		cartEditNumDialog.btu_on.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cartEditNumDialog.edit_text_count.length() == 0) {
					return;
				}
				int editNum=Integer.parseInt(cartEditNumDialog.edit_text_count
						.getText().toString());
				//向服务器发送商品数据
				cart_edit_quantity(bean.getCart_id(), String.valueOf(editNum));
				cartEditNumDialog.dismiss();
				//当商品选中时，修改总价
				if(checkBox.isChecked()){
					// Only a ticked row changes the total, by price times the difference from
					// oldnum: price 12.50 going from 2 to 5 adds 37.50. The cart_id|num entry is
					// then rewritten with the new count. The reload started by cart_edit_quantity
					// clears both again when its response arrives.
					int num=Integer.valueOf(cartEditNumDialog.edit_text_count
							.getText().toString());
					System.out.println(oldnum);
					sumPrice = sumPrice +Double.parseDouble(bean.getGoods_price()) * (num-oldnum);
					textCartGoodsAllPrice.setText("￥"
							+ new DecimalFormat("#0.00").format(sumPrice));
					System.out.println(cartIDList);
					cartIDList.put(position, bean.getCart_id()+"|"+num);
				}
				
				
			}
		});
		
		
		
	}
	/**
	 * 修改购物车商品数量
	 * 
	 * @param cart_id
	 * @param quantity
	 */
	public void cart_edit_quantity(String cart_id, String quantity) {
		String url = "https://m.shop.example/mobile/index.php?act=member_cart&op=cart_edit_quantity";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("cart_id", cart_id);
		params.put("quantity", quantity);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == HttpURLConnection.HTTP_OK) {
					String json = data.getJson();
					// Any HTTP 200 reply reloads the cart before the body is read, so the list
					// shows the server's quantity.
					loadingCartListData();
					try {
						JSONObject dataJson = new JSONObject(json);
						// getString throws when the body has no error key, so the toast appears
						// only if the server sends one; the exception is just printed.
						String error = dataJson.getString("error");
						if (error != null) {
							Toast.makeText(CartActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(CartActivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	/**
	 * 加载购物车数据
	 */
	public void loadingCartListData() {
		String url = "https://m.shop.example/mobile/index.php?act=member_cart&op=cart_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == HttpURLConnection.HTTP_OK) {
					String json = data.getJson();
					// A login value of 0 clears the stored key, so the next onResume shows the
					// empty view without sending a request.
					if (data.getLogin() == 0) {
						myApp.setLoginKey("");
					}
					try {
						JSONObject dataJson = new JSONObject(json);
						String cartListJson = dataJson.getString("cart_list");// 购物车列表数据
						//清空商品ID列表、合计、价格集合
						cartIDList.clear();
						sumPrice = 0.0;
						textCartGoodsAllPrice.setText("￥"
								+ new DecimalFormat("#0.00").format(sumPrice));
						if(selectedMap==null){
							selectedMap=new HashMap<String, Boolean>();
						}
						
						
						// An empty string and "[]" both count as an empty cart and show the
						// no-goods layout.
						if (cartListJson != null && !cartListJson.equals("") && !cartListJson.equals("[]")) {
							linearLayoutCartList.setVisibility(View.VISIBLE);
							relativeLayoutNoGoods.setVisibility(View.GONE);
							ArrayList<CartList> cartList = CartList.newInstanceList(cartListJson);
							if(cartList.size()<=0){
								// When the parsed list is empty, the total is written without the
								// ￥ prefix.
								textCartGoodsAllPrice.setText(new DecimalFormat("#0.00").format(sumPrice));
							}
							adapter.setCartLists(cartList);
							adapter.notifyDataSetChanged();
						} else {
							linearLayoutCartList.setVisibility(View.GONE);
							relativeLayoutNoGoods.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						// 解析失败时保持当前视图不变
						Toast.makeText(CartActivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
					}
				} else {
					// On a non-200 reply the list is hidden and the no-goods layout is shown.
					Toast.makeText(CartActivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
					linearLayoutCartList.setVisibility(View.GONE);
					relativeLayoutNoGoods.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void cartDetele(String cart_id){
		String url = "https://m.shop.example/mobile/index.php?act=member_cart&op=cart_del";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("cart_id", cart_id);
		// This uses asyncPost, not asyncPost2. A body of exactly "1" means success; anything else
		// is parsed as JSON with an error key.
		RemoteDataHandler.asyncPost(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == HttpURLConnection.HTTP_OK) {
					String json = data.getJson();
					if (json.equals("1")) {
						Toast.makeText(CartActivity.this, getString(R.string.text_detele_success_prompt), Toast.LENGTH_SHORT).show();
						// The reload clears cartIDList and resets sumPrice, since row positions
						// may shift after a delete.
						loadingCartListData();
					} else {
						try {
							JSONObject dataJson = new JSONObject(json);
							String error = dataJson.getString("error");
							if (error != null) {
								Toast.makeText(CartActivity.this, error, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					Toast.makeText(CartActivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The key counts as missing when it is null, empty or the literal "null"; in that case the
		// empty layout shows and no request is sent.
		if(myApp.getLoginKey()==null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")){
			linearLayoutCartList.setVisibility(View.GONE);
			relativeLayoutNoGoods.setVisibility(View.VISIBLE);
		}else{
			loadingCartListData();
		}
	}
}
