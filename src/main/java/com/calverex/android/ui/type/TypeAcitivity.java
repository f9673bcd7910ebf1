/*
 * Shows a paged list of shop goods from a remote endpoint, filtered by category id, keyword and
 * sort order. onCreate wires the views, builds the sort options, starts the category load and
 * requests page 1. When the list sits idle with its last row visible and list_flag is false,
 * onScrollStateChanged posts message 0 to mHandler, which increments pageno and loads the next
 * page; the load callback either replaces or extends the list and sets list_flag from the
 * response's more-pages flag. Picking a subcategory or sort entry in a popup, or receiving the
 * registered broadcast, resets pageno to 1 and reloads through the shared fields gc_id, gc_type,
 * order and keyword.
 */
package com.calverex.android.ui.type;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.adapter.CategoryListAdapter;
import com.calverex.android.adapter.CategoryListAdapter2;
import com.calverex.android.adapter.GoodsListViewAdapter;
import com.calverex.android.adapter.orderByListAdapter;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.GoodsList;
import com.calverex.android.model.OrderBy;
import com.calverex.android.model.ResponseData;
import com.calverex.android.model.Type;
import com.calverex.android.model.TypeNext;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeAcitivity extends Activity implements AbsListView.OnScrollListener {

	private View black_bg;
	private LinearLayout category, oforder,layout,layout2,ly_search;
	private ListView goodsListView, rootList, childList,rootList2,childList2;
	private FrameLayout flChild;
	private TextView title_text, textNoNoDatas,tv_order;
	private CategoryListAdapter cla;
	private CategoryListAdapter2 childcla;
	private orderByListAdapter orderByListAdapter;
	private ArrayList<Type> typelist = new ArrayList<Type>();
	private ArrayList<TypeNext> typeNext1 = new ArrayList<TypeNext>();
	private ArrayList<OrderBy> orderByList = new ArrayList<OrderBy>();
	
	/**
	 * order and keyword start as "", but onCreate overwrites them with intent extras that may be
	 * null; loadingGoodsListData treats null, "" and the text "null" alike as absent.
	 */
	private String gc_id, order = "", gc_type, keyword = "";
	private PopupWindow mPopWin,mPopWin2;
	private RelativeLayout imageBack;
	private GoodsListViewAdapter adapter;
	private ArrayList<GoodsList> lists; // 数据列表
	private View moreView; // 底部布局

	/*-- 是否还有加载更多，false：即将展开，true：即已经展开-------------*/
	private Boolean list_flag;
	/**
	 * Index of the last visible row, counting the footer row, written by onScroll and compared
	 * against getCount() - 1 to detect that the bottom was reached.
	 */
	private int lastItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		// Fills orderByList before the sort adapter is built over the same list object further
		// down.
		initOrderBy();

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("阿拉淘商城");
		tv_order = (TextView) findViewById(R.id.tv_order);

		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setVisibility(View.VISIBLE);
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		black_bg = findViewById(R.id.black_bg);
		
		gc_id = getIntent().getStringExtra("gc_id");
		gc_type = getIntent().getStringExtra("gc_type");
		order = getIntent().getStringExtra("order");
		keyword = getIntent().getStringExtra("keyword");
		category = (LinearLayout) findViewById(R.id.total_category);
		oforder = (LinearLayout) findViewById(R.id.oforder);
		ly_search = (LinearLayout) findViewById(R.id.ly_search);

		moreView = getLayoutInflater().inflate(R.layout.list_more_load, null);
		goodsListView = (ListView) findViewById(R.id.goodsListView);
		textNoNoDatas = (TextView) findViewById(R.id.textNoNoDatas);
		// The footer is added before setAdapter, which older platform versions require for footers
		// to appear.
		goodsListView.addFooterView(moreView);
		lists = new ArrayList<GoodsList>();
		adapter = new GoodsListViewAdapter(this);
		/** 给listview设置适配器 **/
		goodsListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		goodsListView.setSelection(0);

		// 选择分类
		category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {	
				// Width matches the search bar, and the height passed is half the bar;
				// showPopupWindow keeps two thirds of that, so a 90 px bar gives 90/2 = 45, then
				// 45*2/3 = 30 px.
				showPopupWindow(ly_search.getWidth(),ly_search.getHeight()/2);
			}
		});
		
		// 排序细则
		oforder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showPopupWindow2(ly_search.getWidth(),ly_search.getHeight()/2);
				
			}
		});

		// 「分类」列表
		cla = new CategoryListAdapter(this, typelist);

		// 排序列表
		orderByListAdapter = new orderByListAdapter(this, orderByList);
		
		// Asynchronous; typelist is replaced when the response arrives, and cla only receives the
		// new list when showPopupWindow calls setTypelist.
		loadingTypeData();

		// 加载商品数据
		loadingGoodsListData(gc_id, gc_type, order);

		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer row was added without data, so tapping it yields null and is ignored.
				GoodsList bean = (GoodsList) goodsListView.getItemAtPosition(position);
				if(bean != null){
					// Both branches start the same detail screen with goods_id; the is_m6 branch
					// additionally logs the id.
					if(bean.getIs_m6() == 1){
						Intent intent2 = new Intent(TypeAcitivity.this, M6DetailsActivity.class);
						intent2.putExtra("goods_id", bean.getGoods_id());
						Log.e("goods id xxx", bean.getGoods_id());
						startActivity(intent2);
					}else{
						Intent intent = new Intent(TypeAcitivity.this, M6DetailsActivity.class);
						intent.putExtra("goods_id", bean.getGoods_id());
						startActivity(intent);
					}
				}
			}
		});
		
		goodsListView.setOnScrollListener(this);
	}

	/**
	 * 滚动时调用 firstVisibleItem 当前能看见的第一个列表项ID（从0开始）
	 * visibleItemCount 当前能看见的列表项个数（小半个也算） totalItemCount 列表项共数
	 **/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible row 10 with 8 rows visible gives lastItem 17.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	/** 正在滚动时调用，回调2-3次，手指没抛则回调2次。scrollState = 2的这次不回调 **/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// list_flag is false when more pages exist, true after the last page, and null before the
		// first response or while a page request is in flight; Boolean.FALSE.equals avoids
		// unboxing null.
		if (lastItem == goodsListView.getCount() - 1
				&& scrollState == SCROLL_STATE_IDLE) {
			// 如果当展开时，即刷新；如果为非展开时，即加载更多
			if (Boolean.FALSE.equals(list_flag)) {
				// Clearing the flag stops further idle events from queuing another page until the
				// response sets it again.
				list_flag = null;
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/*------- 「排序」，下拉列表 --------------------------------------*/
	private void initOrderBy(){
		orderByList.add(new OrderBy("", "默认排序", ""));
		orderByList.add(new OrderBy("", "新品", ""));
		orderByList.add(new OrderBy("1", "价格", "3"));
		orderByList.add(new OrderBy("", "销量", "1"));
		orderByList.add(new OrderBy("", "人气", "2"));
	}

	/*------- 加载商品数据，默认当前页：pageno = 1 --------------------------------------*/
	private int pageno = 1;

	/**
	 * Message 0 means load the next page; pageno is raised before the request, and the load
	 * callback lowers it again if that page fails.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { // 判断标志位
			case 0:
				pageno++;
				loadingGoodsListData(gc_id, gc_type, order);
				break;
			}
		}
	};

	/*------- 加载商品数据 pageno：当前页 --------------------------------------*/	
	@SuppressWarnings("deprecation")
	public void loadingGoodsListData(String gc_id, final String gc_type, String order){
		
		String url = null;
		// A null value stays null and string concatenation then writes the text "null"; e.g. gc_id
		// "12", pageno 2, null gc_type and no order give "&gc_id=12&curpage=2&page=20&key=null".
		String gcIdParam = encodeParam(gc_id);
		String keyParam = encodeParam(gc_type);
		String orderParam = encodeParam(order);

		//有关键词
		if(keyword!=null && !keyword.equals("") && !keyword.equals("null")){
			String keywordstr = URLEncoder.encode(keyword);
			url = "&keywordstr=" + keywordstr
					+ "&curpage=" + pageno + "&page=20"
					+ "&key=" + keyParam;
			//有排序条件
			if(order!=null && !order.equals("null") && !order.equals("")){
				url = "&curpage=" + pageno + "&keyword=" + keywordstr  
						+ "&page=20"
						+ "&key=" + keyParam
						+ "&order=" + orderParam;
			}
		}else{
			//有 gc_id
			url = "&gc_id=" + gcIdParam + "&curpage=" + pageno
					+ "&page=20"
					+ "&key=" + keyParam;
			//有排序条件
			if(order!=null && !order.equals("null") && !order.equals("")){
				url = "&curpage=" + pageno + "&gc_id=" + gcIdParam  
						+ "&page=20"
						+ "&key=" + keyParam
						+ "&order=" + orderParam;
			}
		}
		
		if(url == null){
			Toast.makeText(this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
		}else{
			/*-------- 接口 ------------------------------------------------*/
			String url3 = "http://m.shop.example:80/mobile/index.php?act=goods&op=goods_list" + url + "&m6_version=1";
			System.out.println(url3);
			RemoteDataHandler.asyncStringGet(url3, new RemoteDataHandler.Callback() {

				
				@Override
				public void dataLoaded(ResponseData data) {
					if (data.getCode() == 200) {
						String json = data.getJson();
						try {
							JSONObject jsonObject = new JSONObject(json);						
							String goods_list = jsonObject.getString("goods_list");
							ArrayList<GoodsList> typeList = GoodsList.newInstanceList(goods_list);
							if(typeList.size()!=0 && typeList != null){
								textNoNoDatas.setVisibility(View.GONE);
							}else{
								textNoNoDatas.setVisibility(View.VISIBLE);
							}
							// 列表显示判断
							if (!data.isHasMore()) { 
								list_flag = true; // 即刷新
								goodsListView.removeFooterView(moreView); // 移除底部加载更多视图
							} else {
								list_flag = false; // 即加载更多
								moreView.setVisibility(View.VISIBLE); // 显示加载更多视图
							}
							// Page 1 replaces the list reference with the fresh result, later
							// pages append to what is already shown.
							if (pageno != 1) {
								lists.addAll(typeList);
							} else { // 即新的请求，要改变原来的值
								lists = typeList;
							}
							// 更新适配器
							adapter.setGoodsLists(lists);
							/** 刷新 **/
							adapter.notifyDataSetChanged();
							
						} catch (JSONException e) {
							e.printStackTrace();
							// A failed later page rolls pageno back and re-arms list_flag so the
							// next idle scroll at the bottom retries that same page.
							if (pageno != 1) {
								pageno--;
								list_flag = false;
							}
						}
					}else{
						textNoNoDatas.setVisibility(View.VISIBLE);
						Toast.makeText(TypeAcitivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
						// Same rollback as for a parse failure; a failed first page only shows the
						// empty-data text and a toast.
						if (pageno != 1) {
							pageno--;
							list_flag = false;
						}
					}
				}
			});
		}
	}
	
	
	/*------- 「分类」，下拉列表 --------------------------------------*/
	private void showPopupWindow(int param,  int param2) {
		// Each opening inflates a new layout and popup, while cla is reused and so keeps the root
		// position clicked last time.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);
		rootList = (ListView) layout.findViewById(R.id.rootcategory);
		cla.setTypelist(typelist);
		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild = (FrameLayout)layout.findViewById(R.id.child_lay);

		childList = (ListView) layout.findViewById(R.id.childcategory);
		flChild.setVisibility(View.INVISIBLE);
		black_bg.setVisibility(View.VISIBLE);
		mPopWin = new PopupWindow(layout, param, param2*2/3, true);
		// An empty BitmapDrawable background lets the popup close on outside touches and the back
		// key on older platform versions.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(category, 5, 1);
		mPopWin.setOnDismissListener(new poponDismissListener());
		mPopWin.update();
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				flChild.setVisibility(View.VISIBLE);
				cla.setClickposition(position);
				cla.notifyDataSetChanged();
				// Passing true lets the response auto-select a lone subcategory; childcla is
				// created right after with the current typeNext1, and the callback later swaps in
				// the new list through setTypeNext.
				loadingTypeNextGData(typelist.get(position).getGc_id(),true);
				
				childcla = new CategoryListAdapter2(TypeAcitivity.this, typeNext1);
				childList.setAdapter(childcla);
				childcla.notifyDataSetChanged();
			}
		});
		// On opening, subcategories of the previously clicked root are preloaded with go false, so
		// nothing is auto-selected; childcla is assigned below before that response can arrive.
		if(!typelist.isEmpty()){
			flChild.setVisibility(View.VISIBLE);
			loadingTypeNextGData(typelist.get(cla.getClickposition()).getGc_id(),false);
			childcla = new CategoryListAdapter2(TypeAcitivity.this, typeNext1);
			childList.setAdapter(childcla);
		}
		
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Storing gc_id keeps the chosen subcategory for later pages, sort changes and
				// broadcasts.
				TypeNext data = typeNext1.get(position);

				pageno = 1;
				gc_id = data.getGc_id();
				childcla.setClickposition(position);
				childcla.notifyDataSetChanged();
				loadingGoodsListData(
						data.getGc_id(), gc_type,order);

				if (mPopWin != null)
					mPopWin.dismiss();
			}
		});

		
	}
	/*------- 「排序」，下拉列表 --------------------------------------*/
	private void showPopupWindow2(int param,  int param2){
		layout2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category2, null);
		rootList2 = (ListView) layout2.findViewById(R.id.rootcategory2);
		rootList2.setAdapter(orderByListAdapter);
		orderByListAdapter.notifyDataSetChanged();
		childList2 = (ListView) layout2.findViewById(R.id.childcategory);
		black_bg.setVisibility(View.VISIBLE);
		mPopWin2 = new PopupWindow(layout2, param, param2*2/3, true);
		mPopWin2.setBackgroundDrawable(new BitmapDrawable());
		// The sort popup is anchored to the category view, not to oforder.
		mPopWin2.showAsDropDown(category, 5, 1);
		mPopWin2.update();
		mPopWin2.setOnDismissListener(new poponDismissListener());
		rootList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				orderByListAdapter.setClickposition(position);
				orderByListAdapter.notifyDataSetChanged();
				OrderBy data = orderByList.get(position);
				tv_order.setText(orderByList.get(position).getName());
				// The request uses the entry's current order value; only afterwards is "1" flipped
				// to "2" or back, so tapping that entry again reverses the direction, while the
				// order field keeps the value just sent.
				pageno = 1;
				order = data.getOrder();
				gc_type = data.getGc_type();
				loadingGoodsListData(
						gc_id, data.getGc_type(),data.getOrder());
				if(data.getOrder().equals("1")){
					data.setOrder("2");
					orderByList.set(position, data);
				}else if(data.getOrder().equals("2")){
					data.setOrder("1");
					orderByList.set(position, data);
				}
				
				if (mPopWin2 != null)
					mPopWin2.dismiss();
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private static String encodeParam(String value) {
		// URLEncoder.encode(String) uses the platform default charset; null passes through
		// unencoded.
		return value == null ? null : URLEncoder.encode(value);
	}

	/*  加载分类下级数据 **/
	public void loadingTypeNextGData(String gc_id, final boolean go ){
		// A null gc_id ends up as the text "null" in the query.
		String url = "http://m.shop.example:80/mobile/index.php?act=goods_class&gc_id=" + encodeParam(gc_id);
		RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					// Removes raw line feed and carriage return characters, then the literal
					// escape sequences \t, \n, \r and escaped <br\/> tags from the payload before
					// parsing.
					json = json.replaceAll("\\x0a|\\x0d", ""); 
					json = json.replaceAll("\\\\t","");
					json = json.replaceAll("\\\\n","");
					json = json.replaceAll("\\\\r","");
					json = json.replaceAll("<br\\\\/>","");
					try {
						JSONObject jsonObject = new JSONObject(json);		
						String class_list = jsonObject.getString("class_list");
						typeNext1 = TypeNext.newInstanceList(class_list);
						childcla.setTypeNext(typeNext1);
						childcla.notifyDataSetChanged();
						//点击大类后，若只有一个小类，点击后直接显示搜索结果于右侧
						if (go && typeNext1.size() == 1) {
							TypeNext dataTypeNext = typeNext1.get(0);

							pageno = 1;
							// The qualified field is needed because the parameter gc_id shadows
							// it.
							TypeAcitivity.this.gc_id = dataTypeNext.getGc_id();
							childcla.setClickposition(0);
							childcla.notifyDataSetChanged();
							loadingGoodsListData(
									dataTypeNext.getGc_id(), gc_type, order);

							if (mPopWin != null)
								mPopWin.dismiss();
						
						}
				    } catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(TypeAcitivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(TypeAcitivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Guards against registering the receiver again on each later onStart; onDestroy unregisters
	 * it.
	 */
	private boolean receiverRegistered = false;
	@Override
	protected void onStart() {
		super.onStart();
		// Registered at the first onStart and unregistered in onDestroy.
		if (!receiverRegistered) {
			registerBoradcastReceiver();
			receiverRegistered = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("test.5iningbo.com1");
		// 注册广播
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast supplies a new order (null means no sort) and restarts at page 1,
			// keeping the current gc_id and gc_type.
			if (intent.getAction().equals("test.5iningbo.com1")) {
				order=intent.getStringExtra("order");
				pageno = 1;
				loadingGoodsListData(gc_id, gc_type,order);
			}
		}
	};

	/*----加载分类数据 --------------------------------------------------*/
	public void loadingTypeData(){
		//接口
		final String url = "http://m.shop.example:80/mobile/index.php?act=goods_class&m6_version=1";
		// On success typelist is replaced with a new list; a JSON error leaves it as it was,
		// without any toast.
		RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						JSONObject jsonObject = new JSONObject(json);
						String class_list = jsonObject.getString("class_list");
						typelist = Type.newInstanceList(class_list);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	// 关闭PopupWindow的监听
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// black_bg is shown when either popup opens and hidden here when that popup is
			// dismissed.
			black_bg.setVisibility(View.GONE);
		}
	}
	
}
