/*
 * Lists the signed-in member's points orders in a pull-to-refresh list, filtered by order state.
 * `http()` posts the login key and the current state, with page size and `curpage` in the query. A
 * page-1 response replaces the adapter's rows; later pages append. The radio buttons in a
 * toggleable panel choose the state through `id_State`, and any change resets to page 1 and
 * reloads. The list also reloads page 1 in `onResume`, after a pull-down refresh, and once from
 * `onCreate`.
 */
package com.calverex.android.ui.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.ui.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

//积分订单列表
public class IntegrationActivity extends Activity {

	private Activity context = this;

	private RelativeLayout imageBack;

	private TextView titleText,stateText;
	
	private TextView textNoNoDatas;

	/**
	 * `curpage` is 1-based: it rises on load-more and falls back on a failed request. `page` is
	 * the page size, and the full-page test below compares against the literal 10.
	 */
	public int curpage = 1;

	public String page = "10";

	private Intent intent;
	
	private IntegrationAdapter adapter;
	
	
	private LinearLayout topLinearLayout;
	
	private RadioButton typeone,typetwo,typethree,typefour,typefive,typeSix;
	
	private RadioGroup checkTypeLinear;
	
	private RelativeLayout raidoRalativeLayout;
	
	private MyApp myApp;
	private RelativeLayout ifLoginLayout;
	private XListView listView;
	
	private IntegrationOrderBeen intntegrationOrderBeen;
	private String state="";
	/**
	 * Maps each radio button's view id to the state value sent to the server. The first button
	 * maps to an empty state, meaning no filter.
	 */
	private HashMap<Integer,String>id_State=new HashMap<Integer, String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration);

		init();
		control();
		event();
	}

	private void init() {
		checkTypeLinear=(RadioGroup) findViewById(R.id.checkTypeLinear);
		typeone=(RadioButton) findViewById(R.id.typeone);
		typetwo=(RadioButton) findViewById(R.id.typetwo);
		typethree=(RadioButton) findViewById(R.id.typethree);
		typefour=(RadioButton) findViewById(R.id.typefour);
		typefive=(RadioButton) findViewById(R.id.typefive);
		typeSix=(RadioButton) findViewById(R.id.typeSix);
		
		topLinearLayout=(LinearLayout) findViewById(R.id.topLinearLayout);
		stateText=(TextView) findViewById(R.id.stateText);
		raidoRalativeLayout=(RelativeLayout) findViewById(R.id.raidoRalativeLayout);
		
		ifLoginLayout=(RelativeLayout) findViewById(R.id.ifLoginLayout);
		textNoNoDatas=(TextView) findViewById(R.id.textNoNoDatas);
		
		id_State.put(typeone.getId(), "");
		id_State.put(typetwo.getId(), "20");
		id_State.put(typethree.getId(), "30");
		id_State.put(typefour.getId(), "40");
		id_State.put(typefive.getId(), "50");
		id_State.put(typeSix.getId(), "2");
		
		

		myApp=(MyApp) getApplication();
		intent = new Intent();

		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("积分订单列表");
		listView=(XListView) findViewById(R.id.listView);
		
		
		
		// Load-more stays off until a response returns a full page.
		listView.setPullLoadEnable(false);
		
		adapter=new IntegrationAdapter(context);
		
		listView.setAdapter(adapter);
	}

	private void control() {
		// On first start, `onResume` requests page 1 again right after this call. Each page-1
		// response clears the list first, so the rows are not shown twice.
		http();

	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();

    curpage=1;
		
		http();

	}

	private void event() {
		
		// The header toggles the filter panel; tapping the panel itself hides it again.
		topLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (raidoRalativeLayout.getVisibility()==View.VISIBLE) {
					
					raidoRalativeLayout.setVisibility(View.GONE);
				}else {
					raidoRalativeLayout.setVisibility(View.VISIBLE);
				}
				
			
			}
		});
		
		
		raidoRalativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				raidoRalativeLayout.setVisibility(View.GONE);
			}
		});
		
		
        RadioButton[] title = new RadioButton[]{typeone,typetwo,typethree,typefour,typefive,typeSix};
		
		
		// Clicking a button closes the panel even when it is already checked, which fires no
		// checked-change event.
		for (RadioButton rb:title) {
			
			rb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					raidoRalativeLayout.setVisibility(View.GONE);
					
				}
			});
			
		}
		
	
		
		
		checkTypeLinear.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {

				// Existing rows are cleared right away so results from the previous filter are not
				// mixed with the new ones.
				adapter.getDataList().clear();
				
				RadioButton[] title = new RadioButton[]{typeone,typetwo,typethree,typefour,typefive,typeSix};
				
				for (RadioButton rb:title) {
					
					// Every button is reset to black and only the checked one turns white, so
					// exactly one button is highlighted.
					rb.setTextColor(getResources().getColor(R.color.black));
					
					if (id==rb.getId()) {
						
						stateText.setText(rb.getText());
						
						rb.setTextColor(getResources().getColor(R.color.white));
						
						state=id_State.get(id);
						
						
						curpage=1;
						http();
						
						raidoRalativeLayout.setVisibility(View.GONE);
					}
				}
				

			}

		});

		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				
			  // Back returns to the main screen with `CLEAR_TOP` rather than finishing this
			  // activity.
			  Intent intent = new Intent(context,NewMainActivity.class); 
			  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
              startActivity(intent);
				
				
			}

		});

	
		
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				curpage=1;
				
				http();

			}

			@Override
			public void onLoadMore() {
				curpage++;
				http();

			}
		});
	}

	public void http() {

		
		
		
		// With no login key, no request is sent: the list layout is hidden and the no-data text is
		// shown.
		if (myApp.getLoginKey().equals("")) {
			
			textNoNoDatas.setVisibility(View.VISIBLE);
			
			Toast.makeText(context, "请登入", Toast.LENGTH_SHORT).show();
			
			ifLoginLayout.setVisibility(View.GONE);
			
		}else {
			textNoNoDatas.setVisibility(View.GONE);
			ifLoginLayout.setVisibility(View.VISIBLE);

			String url="";
			if (HttpHelper.isDebug) {
				url="http://m.mall.example:18012/mobile/index.php?act=member_index&op=point_list";	
			}else {
				url="https://m.mall.example/mobile/index.php?act=member_index&op=point_list";
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("key", myApp.getLoginKey());
			params.addBodyParameter("state", state);	
			
			
			MyHttp http = new MyHttp();
			
			// Page size and page number go in the query string; key and state go in the body.
			http.send(HttpRequest.HttpMethod.POST, url+"&page="+page+"&curpage="+curpage, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Rolling back keeps the next load-more on the same page. For example, a
					// failed request for page 3 resets `curpage` to 2, so the next attempt asks
					// for 3 again.
					if (curpage > 1) {
						curpage--;
					}
					listView.stopLoadMore();
					listView.stopRefresh();
					Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					Gson gson=new Gson();
					
					String josn=responseInfo.result;
					
					
					
					intntegrationOrderBeen=gson.fromJson(josn, IntegrationOrderBeen.class);
					
					if (intntegrationOrderBeen.getDatas().error!=null) {
						
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
						if (curpage > 1) {
							curpage--;
						}
						listView.stopLoadMore();
						listView.stopRefresh();
						
					}else {
						ArrayList<IntegrationOrderBeen.DatasEntity.PointsOrderListEntity> data=(ArrayList<IntegrationOrderBeen.DatasEntity.PointsOrderListEntity>) intntegrationOrderBeen.getDatas().getPoints_order_list();
						// Fewer than 10 rows marks the last page: 7 rows turn load-more off.
						// Exactly 10 rows turn it on, even if the next page proves empty.
						if (data.size()<10) {

		                    listView.setPullLoadEnable(false);  //是否可以加载更多


						}else {

		                    listView.setPullLoadEnable(true);  //是否可以加载更多

							
						}
						
						// Page 1 replaces the rows; any later page is appended to them.
						if(curpage==1){

		                    adapter.getDataList().clear();
							
						}

		                adapter.addData(data);  //给Adapter填充数据
						
						listView.stopLoadMore(); //停止加载更多

		                listView.stopRefresh(); //停止下啦刷新

		        		adapter.notifyDataSetChanged();

						
					}
					

					
				}
			});
			
			
		}
		
		

	}
}
