/*
 * Shows a paged list of goods from the remote goods-list endpoint, filtered by a search keyword or
 * a category id and sorted by a chosen order, all read from the starting intent. The first page
 * loads in onCreate. Scrolling to the bottom makes the scroll listener post a message to mHandler,
 * which raises pageno and requests the next page. Each response either replaces or extends the
 * adapter's list. The sort popup, the category popup and a broadcast receiver all reset pageno to
 * 1 and reload, sharing the fields gc_id, gc_type, order, pageno and list_flag with the paging
 * path.
 */
package com.calverex.android.ui.type;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTabActivity extends Activity implements OnScrollListener{

	private LinearLayout oforder; // 整个点击排序
	private LinearLayout category; // 整个分类
	private LinearLayout ly_search;
	private PopupWindow mPopWin; // 分类弹出窗口
	private PopupWindow mPopWin2; // 排序弹出窗口
	private LinearLayout layout; // 弹出框对象的容器
	private LinearLayout layout2;

	private ListView rootList; // 弹出框里边的一级分类列表
	private FrameLayout flChild;
	private ListView childList; // 弹出框里边的二级分类列表
	private ArrayList<Type> typelist = new ArrayList<Type>(); // 分类列表内容
	private ArrayList<TypeNext> typeNext1 = new ArrayList<TypeNext>();
	private ArrayList<OrderBy> orderByList = new ArrayList<OrderBy>();
	private CategoryListAdapter cla;
	private CategoryListAdapter2 childcla;
	private TextView title_text; // 头部标题，显示搜索词


	private RelativeLayout imageBack;// 头部的返回按钮
	private ListView rootList2; // 排序弹出框里的列表
	private ListView childList2;

	private orderByListAdapter orderByListAdapter;

	private View moreView; // 加载更多视图
	private ListView goodsListView; // 商品列表
	private ArrayList<GoodsList> lists;
	private GoodsListViewAdapter adapter;
	/**
	 * Acts as a three-state guard: true means the server reported no more pages, false means more
	 * pages exist and none is loading, and null means a request is in flight. It starts as null,
	 * so no load-more fires until the first response arrives.
	 */
	private Boolean list_flag; // 没有更多数据的标识
	private TextView text_category; // 分类文本
	private TextView textNoNoDatas;
	private TextView tv_order; // 点击排序文本
	private View black_bg;

	private ArrayList<HashMap<String, Object>> itemList;
	private ArrayList<HashMap<String, Object>> childitemList;
	// 上个页面传来的参数
	private String gc_id;
	private String gc_type;
	private String order;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newtab);	
		initOrderBy();
		title_text = (TextView) findViewById(R.id.title_text);
		tv_order = (TextView) findViewById(R.id.tv_order);
		//头部的返回图片，设置点击事件，点击结束当前activity
		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setVisibility(View.VISIBLE);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		black_bg=findViewById(R.id.black_bg);
		// Any of these extras may be absent; loadingGoodsListData treats a null, empty or "null"
		// keyword as no keyword and then filters by gc_id instead.
		gc_id = getIntent().getStringExtra("gc_id");
		gc_type = getIntent().getStringExtra("gc_type");
		order = getIntent().getStringExtra("order");
		keyword = getIntent().getStringExtra("keyword");
		text_category = (TextView) findViewById(R.id.text_category);
		//标题和分类文本显示搜索词
		title_text.setText(keyword);
		text_category.setText(keyword);
		//分类与排序视图
		category = (LinearLayout) findViewById(R.id.total_category);
		oforder=(LinearLayout) findViewById(R.id.oforder);
		ly_search=(LinearLayout) findViewById(R.id.ly_search);
		moreView = getLayoutInflater().inflate(R.layout.list_more_load, null);
		//总视图listview
		goodsListView = (ListView) findViewById(R.id.goodsListView);
		textNoNoDatas = (TextView) findViewById(R.id.textNoNoDatas);
		//设置尾部（加载更多）视图
		goodsListView.addFooterView(moreView);
		//给总视图设置适配器
		lists = new ArrayList<GoodsList>();
		adapter = new GoodsListViewAdapter(this);
		goodsListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		goodsListView.setSelection(0);
		
		category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		oforder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets the search bar's width and is passed half its height.
				// showPopupWindow2 then takes two thirds of that, so a 120px bar gives 60, and the
				// popup is 40px tall.
				showPopupWindow2(ly_search.getWidth(), ly_search.getHeight() / 2);
				
			}
		});
		
		cla=new CategoryListAdapter(this, typelist);
		orderByListAdapter=new orderByListAdapter(this, orderByList);
	    // Both requests are asynchronous and run side by side; the goods list does not wait for
	    // the category data.
	    loadingTypeData();
	     loadingGoodsListData(gc_id, gc_type, order);	
	     
	    goodsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsList bean = ((GoodsList) goodsListView.getItemAtPosition(position));
				// The footer row has no data item, so a tap on "load more" yields null here and
				// opens nothing.
				if (bean != null) {
					Intent intent = new Intent(NewTabActivity.this, M6DetailsActivity.class);
					intent.putExtra("goods_id", bean.getGoods_id());
					startActivity(intent);
				}
				
			}
		});   
	     goodsListView.setOnScrollListener(this);
	}
	
	//加载商品列表数据的pageno(页数)标识
		private int pageno = 1;
		// 监听Listview是否在最底
		private int lastItem;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Index of the last visible row, counting the footer. For example, firstVisibleItem 5
			// with 6 visible rows gives 10.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 停止滚动且滑到最底部时加载更多
			if (lastItem == goodsListView.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (Boolean.FALSE.equals(list_flag)) {
					// Set to null before posting, so later idle events cannot queue a second
					// request for the same page; the response sets it back to true or false.
					list_flag = null;
					mHandler.sendEmptyMessage(0);
				}
			}
		}

		/**
		 * 排序项
		 */
		private  void initOrderBy(){
			orderByList.add(new OrderBy("", "默认排序",""));
			orderByList.add(new OrderBy("", "新品",""));
			orderByList.add(new OrderBy("1", "价格","3"));
			orderByList.add(new OrderBy("", "销量","1"));
			orderByList.add(new OrderBy("", "人气","2"));
		}
		
		// 加载商品数据
		public void loadingGoodsListData(String gc_id,String gc_type,String order) {
			String url = null;
			// A usable keyword takes precedence and gc_id is then ignored. The page size is fixed
			// at 10, curpage comes from the pageno field, and key comes from gc_type. For example,
			// no keyword, gc_id "5", pageno 2, gc_type "3" and order "1" give
			// "&curpage=2&gc_id=5&page=10&key=3&order=1".
			if(keyword!=null&& !keyword.equals("")&& !keyword.equals("null")){
				String keywordstr;
				// The single-argument encode uses the platform's default charset.
				keywordstr =java.net.URLEncoder.encode(keyword);
				url = "&keyword="+keywordstr+"&curpage="+pageno+"&page=10&key="+gc_type;
				if(order!=null&& !order.equals("null") && !order.equals("")){
					url =   "&curpage="+pageno+ "&keyword="+keywordstr+"&page=10&key="+gc_type+"&order="+order;
				}
			}else{
				url = "&gc_id="+gc_id+"&curpage="+pageno+"&page=10&key="+gc_type;
				if(order!=null&& !order.equals("null") && !order.equals("")){			
					url =   "&curpage="+pageno+ "&gc_id="+gc_id+"&page=10&key="+gc_type+"&order="+order;
				}
			}
					
			if (url == null) {
				Toast.makeText(NewTabActivity.this, getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
			} else {
			System.out.println("http://m.shop.example:80/mobile/index.php?act=goods&op=goods_list"+url);
				RemoteDataHandler.asyncStringGet("http://m.shop.example:80/mobile/index.php?act=goods&op=goods_list"+url,// 接口地址
						new RemoteDataHandler.Callback() {
							@Override
							public void dataLoaded(ResponseData data) {
								if (data.getCode() == 200) {
									String json = data.getJson();
									try {
										JSONObject object = new JSONObject(json);
										String array = object.getString("goods_list");
										ArrayList<GoodsList> typeList = GoodsList.newInstanceList(array);
										// The no-data text follows only whether this page came
										// back empty.
										if (typeList.size() !=0 && typeList!= null) {
											textNoNoDatas.setVisibility(View.GONE);
											} else {
												textNoNoDatas.setVisibility(View.VISIBLE);
										}	
									// A true list_flag makes onScrollStateChanged ignore the
									// bottom of the list from now on; false re-enables load-more
									// for the next page.
									if (data.isHasMore() == false) {
										list_flag = true;
										goodsListView.removeFooterView(moreView);
									} else {
										list_flag = false;
										moreView.setVisibility(View.VISIBLE);
									}
									// Page 1 means a new filter or sort, so the list is replaced;
									// any later page is appended to what is already shown.
									if (pageno != 1) {
										lists.addAll(typeList);
									} else {
										lists = typeList;											
									}
									adapter.setGoodsLists(lists);
									adapter.notifyDataSetChanged();	
									} catch (JSONException e) {
                                  e.printStackTrace();
										// If a later page fails, pageno steps back and list_flag
										// returns to false, so the next scroll to the bottom
										// retries the same page number.
										if (pageno != 1) {
											pageno--;
											list_flag = false;
										}
									}					
								} else {
									textNoNoDatas.setVisibility(View.VISIBLE);
									Toast.makeText(NewTabActivity.this, getString(R.string.datas_loading_fail_prompt),Toast.LENGTH_SHORT).show();
									if (pageno != 1) {
										pageno--;
										list_flag = false;
									}
								}
							}
				});
			}
		}
		   
		//加载更多的消息处理
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 加载更多的消息
				case 0:
					pageno++;
					loadingGoodsListData(gc_id, gc_type,order);
					break;
				}
			}
		};
		
		private void showPopupWindow(int width,int height) {
			// A fresh layout and PopupWindow are built on every call; root categories come from
			// typelist, which loadingTypeData fills asynchronously.
			layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);
			rootList = (ListView) layout.findViewById(R.id.rootcategory);	
			cla.setTypelist(typelist);
			rootList.setAdapter(cla);
			cla.notifyDataSetChanged();
			flChild = (FrameLayout)layout.findViewById(R.id.child_lay);
			childList = (ListView) layout.findViewById(R.id.childcategory);
			flChild.setVisibility(View.INVISIBLE);
			black_bg.setVisibility(View.VISIBLE);
			// The popup is two thirds of the given height, and the true argument makes it
			// focusable.
			mPopWin = new PopupWindow(layout, width,height*2/3,true);
			// Giving the popup a background drawable lets a touch outside it dismiss it, which in
			// turn triggers poponDismissListener.
			mPopWin.setBackgroundDrawable(new BitmapDrawable());//设置背景透明
			mPopWin.showAsDropDown(category, 5,  1);//设置在父视图下面的位置
			mPopWin.setOnDismissListener(new poponDismissListener());//关闭时隐藏背景层
			mPopWin.update();
			rootList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				flChild.setVisibility(View.VISIBLE);
				cla.setClickposition(position);
				cla.notifyDataSetChanged();
				//item所对应的数据实体
					Type data=typelist.get(position);
					// Passing go=true lets the second-level response auto-select the only child
					// when there is exactly one. The adapter created next starts with the current
					// typeNext1, and the callback pushes the new list into childcla once it
					// arrives.
					loadingTypeNextGData(data.getGc_id(), true);
					childcla=new CategoryListAdapter2(NewTabActivity.this, typeNext1);
					childList.setAdapter(childcla);
					childcla.notifyDataSetChanged();
				}
			});
			
			// On reopening, the children of the last clicked root are reloaded. go is false here,
			// so reopening never triggers a goods reload by itself.
			if (typelist.isEmpty()==false) {
				flChild.setVisibility(View.VISIBLE);
				loadingTypeNextGData(typelist.get(cla.getClickposition()).getGc_id(), false);
				childcla=new CategoryListAdapter2(NewTabActivity.this, typeNext1);
				childList.setAdapter(childcla);
			}
			
			childList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TypeNext data=typeNext1.get(position);
					// Storing the child's gc_id in the field makes later pages, sort changes and
					// broadcasts stay within this category.
					pageno=1;
					gc_id=data.getGc_id();
					childcla.setClickposition(position);
					childcla.notifyDataSetChanged();
					loadingGoodsListData(data.getGc_id(), gc_type, order);
					//搜索在该类下
					if (mPopWin!=null) {
						mPopWin.dismiss();
					}
				}
			});
		}
		
		/**
		 * 弹出排序弹框
		 * @param width
		 * @param height
		 */
		private void showPopupWindow2(int width,int height) {
			layout2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category2, null);
			rootList2 = (ListView) layout2.findViewById(R.id.rootcategory2);	
			rootList2.setAdapter(orderByListAdapter);
			orderByListAdapter.notifyDataSetChanged();	
			 childList2 = (ListView) layout2.findViewById(R.id.childcategory);
			black_bg.setVisibility(View.VISIBLE);
			mPopWin2 = new PopupWindow(layout2,width,height*2/3,true);
			mPopWin2.setBackgroundDrawable(new BitmapDrawable());//设置背景透明
			mPopWin2.showAsDropDown(category, 5,  1);//设置在父视图下面的位置
			mPopWin2.update();
			mPopWin2.setOnDismissListener(new poponDismissListener());//关闭时隐藏背景层
			rootList2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
					orderByListAdapter.setClickposition(position);
				orderByListAdapter.notifyDataSetChanged();
				OrderBy data=orderByList.get(position);
				tv_order.setText(orderByList.get(position).getName());
				// Resetting to page 1 and saving order and gc_type in the fields keeps later
				// load-more requests on this sort.
				pageno=1;
				order=data.getOrder();
				gc_type=data.getGc_type();
				loadingGoodsListData(gc_id, data.getGc_type(), data.getOrder());
				
				// 价格排序在升序和降序之间切换
				if (data.getOrder().equals("1")) {
					data.setOrder("2");
					orderByList.set(position, data);
				}else if (data.getOrder().equals("2")) {
					data.setOrder("1");
					orderByList.set(position, data);
				}
				
				if (mPopWin2!=null) {					
					mPopWin2.dismiss();
				}
				}
			});
		}
		
		/**
		 * Hides the dimming layer that both popups make visible when they open.
		 */
		class poponDismissListener implements PopupWindow.OnDismissListener {

			@Override
			public void onDismiss() {
				black_bg.setVisibility(View.GONE);
			}		
		}
		
		//获取二级分类的数据
		public void loadingTypeNextGData(String gc_id,final boolean go) {
			String url = "http://m.shop.example:80/mobile/index.php?act=goods_class&gc_id="+ gc_id;
			RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {		
					if (data.getCode() == 200) {			
						String json = data.getJson();
						// Raw CR and LF characters are removed, then literal backslash sequences
						// \t, \n, \r and the escaped break tag, before the JSON is parsed.
						json = json.replaceAll("\\x0a|\\x0d", "");//回车，换行
						json = json.replaceAll("\\\\t", "");    //制表符
						json = json.replaceAll("\\\\n", "");   //换行
						json = json.replaceAll("\\\\r", ""); //回车
						json = json.replaceAll("<br\\\\/>", ""); 
						try {
							JSONObject object = new JSONObject(json);
							String array = object.getString("class_list");
							// The field itself is replaced; the child-list click handler reads
							// typeNext1 by position, so it always indexes the newest list.
							typeNext1 = TypeNext.newInstanceList(array);					
							childcla.setTypeNext(typeNext1);
							childcla.notifyDataSetChanged();
							// 二级分类只有一条时直接加载其商品列表
							if(go){
							// With go set and exactly one child, that child is selected as if it
							// had been tapped: page 1, its gc_id stored, goods reloaded, popup
							// closed.
							if(typeNext1.size() ==1){
								TypeNext dataTypeNext=typeNext1.get(0);
								pageno = 1;//分页页数
								NewTabActivity.this.gc_id = dataTypeNext.getGc_id();
								childcla.setClickposition(0);
								childcla.notifyDataSetChanged();
								loadingGoodsListData(dataTypeNext.getGc_id(), gc_type, order);
								//搜索在该类下
								if (mPopWin!=null) {
									mPopWin.dismiss();
								}
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(NewTabActivity.this, getString(R.string.datas_loading_fail_prompt),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		//注册广播接收器
	    private boolean receiverRegistered = false;
	    @Override
		protected void onStart() {
			super.onStart();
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
		public void registerBoradcastReceiver(){
			IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("test.5iningbo.com1");
	        registerReceiver(mBroadcastReceiver, intentFilter);    //注册广播接收者
		}
		
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context content, Intent intent) {
	        	if (intent.getAction().equals("test.5iningbo.com1")) {
	        		// A matching broadcast supplies a new order and reloads from page 1, keeping
	        		// the current gc_id and gc_type.
	        		order=intent.getStringExtra("order");
	        		pageno=1;
	        		loadingGoodsListData(gc_id, gc_type,order);
	    			
				}

	        }
	 };
		
		public void loadingTypeData(){
			String url = "http://m.shop.example:80/mobile/index.php?act=goods_class";
			RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {			
				@Override
				public void dataLoaded(ResponseData data) {					
					if (data.getCode() == 200) {			
						String json = data.getJson();
						try {
							JSONObject object = new JSONObject(json);
							String array = object.getString("class_list");
							// typelist is replaced rather than filled in place; showPopupWindow
							// hands it to cla via setTypelist, so data that arrives before the
							// popup opens is still shown. On a non-200 response typelist stays
							// empty.
							typelist = Type.newInstanceList(array);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}
				}
			});
		}
}
