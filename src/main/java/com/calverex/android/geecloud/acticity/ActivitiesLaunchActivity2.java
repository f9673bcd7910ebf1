/*
 * Fetches the list of activity types in a background task, parses the JSON reply with Gson and
 * lists each type's cover image. Tapping a row opens Base4eventActivity with that type's name as
 * the "title" extra. mActivityTypeList is filled in onPostExecute and then read by the adapter and
 * the click handler, so the list is only set up after the data arrives.
 */
package com.calverex.android.geecloud.acticity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.AnimateFirstDisplayListener;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.geecloud.Bean.AcivityTypeRoot;
import com.calverex.android.geecloud.Bean.ActivityType;
import com.calverex.android.geecloud.Util.LoadingDialog;
import com.calverex.android.geecloud.Util.TitleUtil;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.json.JSONObject;

public class ActivitiesLaunchActivity2 extends BaseActivity {

	private ListView mLvLaunch;
	private LoadingDialog mDialog;
	private List<ActivityType> mActivityTypeList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities_launch2);
		TitleUtil.initTitle(this, false, true, "发起活动", null, null,
				-1);
		initView();
	}

	private void initView() {
		mLvLaunch = (ListView)findViewById(R.id.lv_launch);
		getActivityType();
	}
	private void getActivityType() {
		mDialog = new LoadingDialog(this, "加载中...", true);
		LoadingDialog.createLoadingDialog(1).show();
		// The request runs off the main thread; onPostExecute handles the result back on the UI
		// thread.
		new TaskActivityType().execute();
	}

	public class TaskActivityType extends AsyncTask <Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String res = null;
			try {
				JSONObject result = UtilGcNet.doPost(
						"Crowdfunding", "getActivityType",
						null, null, false);
				// A reply counts as a success only when it is non-null and its "result" field
				// equals 1. Anything else, including any thrown error, yields null.
				if (null != result
						&& 1 == result.getInt("result")) {
					res = result.toString();
				} else {
					res = null;
				}
			} catch(Throwable e) {
				e.printStackTrace();
				res = null;
			}
			return res;
		}
		@Override
		protected void onPostExecute(final String res) {
			// A null result means failure and only shows a toast; the dialog is dismissed in both
			// cases.
			if (null != res) {
				Gson gson = new Gson();
				AcivityTypeRoot activityTypeModel = gson.fromJson(res, AcivityTypeRoot.class);
				// The list is assigned before setListView so that getCount and the click handler
				// find data.
				mActivityTypeList = activityTypeModel.getData();
				setListView();
			} else {
				toast("worry");
			}
			mDialog.dismiss();
		}
	}

	private void setListView() {
		mLvLaunch.setAdapter(new mLaunchAdapter());
		mLvLaunch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivitiesLaunchActivity2.this, Base4eventActivity.class);
				// The row position indexes mActivityTypeList directly, in the same order getView
				// displays.
				intent.putExtra("title", mActivityTypeList.get(position).getName());
				startActivity(intent);
			}
		});
	}

	private class mLaunchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mActivityTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHodel hodel;
			View view;
			// A new row is inflated and its holder stored in the tag; a recycled row reuses its
			// holder and skips findViewById.
			if(convertView == null){
				hodel = new viewHodel();
				view = LayoutInflater.from(ActivitiesLaunchActivity2.this).inflate(R.layout.item_activities_launch, null);
				hodel.mIvLaun = (ImageView)view.findViewById(R.id.iv_laun);
				view.setTag(hodel);
			}else {
				view = convertView;
				hodel = (viewHodel)view.getTag();
			}
			// The cover URL is loaded asynchronously into the row's ImageView, using the shared
			// display options and the first-display animation listener.
			imageLoader.displayImage(mActivityTypeList.get(position).getCover(), hodel.mIvLaun, options, animateFirstListener);
			return view;
		}

		public class viewHodel {
			private ImageView mIvLaun;
		}
	}

}
