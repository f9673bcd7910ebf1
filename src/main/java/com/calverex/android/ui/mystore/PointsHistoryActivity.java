/*
 * Shows a signed-in member's points balance and a month-by-month history of points entries. The
 * entries are fetched by POST from a points log endpoint, picked by HttpHelper.isDebug. onCreate
 * binds the views, then sends a first request with empty filters. Its reply gives the balance and
 * the first month with activity, and one radio button is built per month up to the current one.
 * Checking a month button resets paging and loads page 1 of that month into the adapter, and
 * load-more asks for the next page of the same month. The selected month (newyear, newmoth) and
 * the page counter curpage are shared by these requests and their callbacks.
 */
package com.calverex.android.ui.mystore;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.FineActivity;

public class PointsHistoryActivity extends FineActivity {
	private TextView title_text;
	private MyApp myApp;
	/**
	 * Login key from MyApp, sent as the key parameter in every request.
	 */
	private String key = "";
	private Gson gson;
	private MyHttp http;
	/**
	 * These filters are sent by http() and stay empty in this class; the month requests send their
	 * own stime and etime instead.
	 */
	private String state = "";
	private String stime = "";
	private String etime = "";
	private String description = "";
	private TextView integralText;
	private RadioGroup radioGroup;
	private ImageView backbtn;
	private XListView listView;
	private PointsAdapter pointsAdapter;
	private HorizontalScrollView horizontalScrollView;
	private ArrayList<TimeBeen> arrayListTimeBeens;
	private TimeBeen nowTimeBeen = new TimeBeen();
	/**
	 * Page number of the month list, kept as a string because it is sent as a body parameter;
	 * listHttp resets it to 1 and addHttp moves it up by one.
	 */
	private String curpage = "1";
	/**
	 * Month shown in the list, set by listHttp and reused by the list listener so that load-more
	 * stays in the same month.
	 */
	private int newyear;
	private int newmoth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointshistory);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("积分历史");
		myApp = (MyApp) getApplication();
		key = myApp.getLoginKey();

		http = new MyHttp();
		gson = new Gson();
		arrayListTimeBeens = new ArrayList<>();
		// inView must run first, because inData sets a listener on listView, which inView looks
		// up.
		inView();
		inData();
	}

	/**
	 * 事件处理
	 */
	private void inData() {
		http();
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Reloads page 1 of the month last passed to listHttp.
				listHttp(newyear, newmoth);
			}

			@Override
			public void onLoadMore() {
				// Fetches the next page of the same month and appends it.
				addHttp(newyear, newmoth);
			}
		});
	}

	/**
	 * 更新数据
	 */
	private void http() {
		// Sends empty filters; the reply is used only for the balance and first_time, not for the
		// list.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("key", key);
		requestParams.addBodyParameter("state", state);
		requestParams.addBodyParameter("stime", stime);
		requestParams.addBodyParameter("etime", etime);
		requestParams.addBodyParameter("description", description);
		String url = "";
		if (HttpHelper.isDebug) {
			url = "http://m.mall.example:18012/mobile/index.php?act=member_index&op=points_log";
		} else {
			url = "https://m.mall.example/mobile/index.php?act=member_index&op=points_log";
		}
		http.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						PointsHistoryBeen speedHistoryBeen = gson.fromJson(
								result, PointsHistoryBeen.class);
						// A non-null datas.error means the server refused the request; the message
						// is shown and no month buttons are built.
						if (speedHistoryBeen.datas.error != null) {
							Toast.makeText(context,
									speedHistoryBeen.datas.error,
									Toast.LENGTH_SHORT).show();
						} else {
							integralText
									.setText(speedHistoryBeen.datas.user.member_points);
							arrayListTimeBeens.add(nowTimeBeen);
							// first_time must match this pattern, such as 2015年11月; if it does
							// not, the exception is printed and no month buttons appear.
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy年MM月");
							Date date;
							try {
								date = simpleDateFormat
										.parse(speedHistoryBeen.datas.first_time);
								// Building the buttons checks the newest one, which triggers the
								// first list load.
								addBtn(date);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 列表更新数据
	 */
	private void listHttp(int year, int moth) {
		// Load-more is enabled up front, then set again from hasmore once the reply arrives.
		listView.setPullLoadEnable(true);
		newyear = year;
		newmoth = moth;
		RequestParams requestParams = new RequestParams();
		String etimeString;

		// The range runs from the first of the month to the first of the next, so December rolls
		// the year: year 2015, moth 12 gives stime 2015-12-1 and etime 2016-01-1. Moth 3 gives
		// 2015-3-1 to 2015-4-1, with no zero padding.
		if (moth == 12) {
			etimeString = (year + 1) + "-01-1";
		} else {
			etimeString = year + "-" + (moth + 1) + "-1";
		}
		// A new month always restarts at page 1, which also makes the rollback of any older
		// pending load-more in addHttp skip itself.
		curpage = "1";
		requestParams.addBodyParameter("key", key);
		requestParams.addBodyParameter("state", state);
		requestParams.addBodyParameter("stime", year + "-" + moth + "-1");
		requestParams.addBodyParameter("etime", etimeString);
		requestParams.addBodyParameter("description", description);
		requestParams.addBodyParameter("curpage", curpage);

		String url = "";
		if (HttpHelper.isDebug) {
			url = "http://m.mall.example:18012/mobile/index.php?act=member_index&op=points_log";
		} else {
			url = "https://m.mall.example/mobile/index.php?act=member_index&op=points_log";
		}
		http.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						listView.stopLoadMore();
						listView.stopRefresh();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both stop calls run first, so the list's loading indicators end even
						// when the server reports an error.
						listView.stopLoadMore();
						listView.stopRefresh();
						String result = responseInfo.result;
						PointsHistoryBeen pointsHistoryBeen = gson.fromJson(
								result, PointsHistoryBeen.class);
						if (pointsHistoryBeen.datas.error != null) {
							Toast.makeText(context,
									pointsHistoryBeen.datas.error,
									Toast.LENGTH_SHORT).show();
						} else {
							if (pointsHistoryBeen.hasmore.equals("false")) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							// An empty month hides the list entirely rather than showing it empty.
							if (pointsHistoryBeen.datas.points_list.points
									.size() == 0) {
								listView.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.VISIBLE);
							}
							// The old month's rows are cleared before the new ones are set, so the
							// list holds one month only.
							pointsAdapter.removeAllData();
							pointsAdapter
									.setData(pointsHistoryBeen.datas.points_list.points);
							// Scrolls back to the top for the new month.
							listView.setSelection(0);
						}
					}
				});
	}

	/**
	 * 列表添加数据
	 */
	private void addHttp(int year, int moth) {
		RequestParams requestParams = new RequestParams();
		String etimeString;

		if (moth == 12) {
			etimeString = (year + 1) + "-01-1";
		} else {
			etimeString = year + "-" + (moth + 1) + "-1";
		}
		// The page counter moves up before the request, so a second load-more fired before the
		// reply asks for the page after that.
		curpage = (Integer.valueOf(curpage) + 1) + "";
		// Kept so the callbacks can tell whether curpage still belongs to this request.
		final String requestedPage = curpage;
		requestParams.addBodyParameter("key", key);
		requestParams.addBodyParameter("state", state);
		requestParams.addBodyParameter("stime", year + "-" + moth + "-1");
		requestParams.addBodyParameter("etime", etimeString);
		requestParams.addBodyParameter("description", description);
		requestParams.addBodyParameter("curpage", curpage);

		String url = "";
		if (HttpHelper.isDebug) {
			url = "http://m.mall.example:18012/mobile/index.php?act=member_index&op=points_log";
		} else {
			url = "https://m.mall.example/mobile/index.php?act=member_index&op=points_log";
		}
		http.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Steps back only if nothing has changed curpage since. If page 3 was
						// requested and failed, curpage returns to 2 and the next load-more
						// retries page 3. If listHttp has reset curpage to 1, it is left alone.
						if (curpage.equals(requestedPage)) {
							curpage = (Integer.valueOf(requestedPage) - 1) + "";
						}
						listView.stopLoadMore();
						listView.stopRefresh();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						PointsHistoryBeen pointsHistoryBeen = gson.fromJson(
								result, PointsHistoryBeen.class);
						if (pointsHistoryBeen.datas.error != null) {
							Toast.makeText(context,
									pointsHistoryBeen.datas.error,
									Toast.LENGTH_SHORT).show();
							if (curpage.equals(requestedPage)) {
								curpage = (Integer.valueOf(requestedPage) - 1) + "";
							}
							listView.stopLoadMore();
							listView.stopRefresh();
						} else {
							// Rows are appended to the current month; load-more is switched off
							// when hasmore is false and otherwise left as it was.
							pointsAdapter
									.addData(pointsHistoryBeen.datas.points_list.points);
							if (pointsHistoryBeen.hasmore.equals("false")) {
								listView.setPullLoadEnable(false);
							}
							listView.stopLoadMore();
							listView.stopRefresh();
						}
					}
				});
	}

	/**
	 * 添加时间按钮
	 */
	private void addBtn(Date date) {
		java.util.Date endDate = new java.util.Date(System.currentTimeMillis());
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy");
		SimpleDateFormat sFormat2 = new SimpleDateFormat("MM");
		// Year and month are read as numbers through the formatters, so month 01 becomes 1.
		int startyear = Integer.valueOf(sFormat.format(date));
		int startmoth = Integer.valueOf(sFormat2.format(date));
		int endyear = Integer.valueOf(sFormat.format(endDate));
		int endmoth = Integer.valueOf(sFormat2.format(endDate));
		// The loop ends on reaching the current month, or at once if date is later than it.
		// With first_time 2015年11月 and today in February 2016, it adds 2015年11月, 2015年12月, 2016年1月
		// and a checked 2016年2月.
		while (true) {
			if (startyear > endyear || (startyear == endyear && startmoth >= endmoth)) {
				addView(startyear, startmoth, true);
				break;
			}
			addView(startyear, startmoth, false);
			if (startmoth < 12) {
				startmoth++;
			} else {
				startyear++;
				startmoth = 1;
			}
		}

		// The scroll is posted rather than run at once, so it happens after addBtn returns; it
		// brings the rightmost month, the newest and checked one, into view.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * 添加视图
	 */
	private void addView(int year, int moth, boolean checked) {
		RadioButton btnView = new RadioButton(context);
		// Each button is a third of the screen wide, so about three months show at once in the
		// scroll view.
		btnView.setLayoutParams(new RadioGroup.LayoutParams(
				myApp.getScreen_width() / 3, ViewGroup.LayoutParams.MATCH_PARENT));
		// The label has no zero padding, such as 2016年2月.
		btnView.setText(year + "年" + moth + "月");
		btnView.setOnCheckedChangeListener(new OnChange(year, moth));
		btnView.setTextColor(getResources().getColor(R.color.gray));
		btnView.setGravity(Gravity.CENTER);
		// An empty BitmapDrawable replaces the radio circle, so only the label shows.
		btnView.setButtonDrawable(new BitmapDrawable());
		radioGroup.addView(btnView);
		// The button is checked after being added to the group; passing true fires OnChange and
		// loads that month, while false changes nothing.
		btnView.setChecked(checked);
	}

	/**
	 * Per-button listener that holds its month, so checking a button loads the list for exactly
	 * that month.
	 */
	private class OnChange implements CompoundButton.OnCheckedChangeListener {
		private int year;
		private int moth;

		public OnChange(int year, int moth) {
			this.year = year;
			this.moth = moth;
		}

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// The checked month's label turns black and its list reloads from page 1; an unchecked
			// month's label goes back to gray.
			if (arg1 == true) {
				arg0.setTextColor(getResources().getColor(R.color.black));
				listHttp(year, moth);
			} else {
				arg0.setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}

	private void inView() {
		integralText = (TextView) findViewById(R.id.integralText);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView = (XListView) findViewById(R.id.listView);
		// Pull-to-refresh stays off, and load-more stays off until listHttp turns it on for a
		// loaded month.
		listView.setPullRefreshEnable(false);
		pointsAdapter = new PointsAdapter(context);
		listView.setAdapter(pointsAdapter);
		listView.setPullLoadEnable(false);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
	}

}
