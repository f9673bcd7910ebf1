/*
 * Lists the member's chat contacts with their unread counts and opens IMSendMsgActivity for the
 * tapped contact, passing its id and name as t_id and t_name. onResume reloads the list each time.
 * loadingUserList reads the list field twice: once through Gson into IMUserList rows, and once as
 * a raw JSONArray to build the u_id to new_num map the adapter gets for unread counts.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calverex.android.R;
import com.calverex.android.adapter.ImGetUserListViewAdapter;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.IMUserList;
import com.calverex.android.model.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：聊过天的商家和会员，带未读条数，点击进入对话
 */
public class IMGetUserListActivity extends Activity {
	private ListView listView;
	private TextView textNoNoDatas;
	private MyApp myApp;
	private ImGetUserListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list_view);
		myApp = (MyApp) getApplication();
		((TextView) findViewById(R.id.title_text)).setText("消息");
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textNoNoDatas = (TextView) findViewById(R.id.textNoNoDatas);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ImGetUserListViewAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row from the adapter's own data list, so position indexes the list set
				// by setDatas below.
				IMUserList bean = adapter.getDatas().get(position);
				Intent intent = new Intent(IMGetUserListActivity.this, IMSendMsgActivity.class);
				intent.putExtra("t_id", bean.getU_id());
				intent.putExtra("t_name", bean.getU_name());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 对话里读过的消息不再算未读，回来时重新加载
		loadingUserList();
	}

	private void loadingUserList() {
		String url = "http://m.shop.example:80/mobile/index.php?act=member_chat&op=get_user_list";
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=member_chat&op=get_user_list";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				ArrayList<IMUserList> users = new ArrayList<IMUserList>();
				// Keyed by u_id. optInt makes a missing or non-numeric new_num count as 0, and a
				// u_id that appears twice keeps the later count.
				HashMap<String, Integer> message_num = new HashMap<String, Integer>();
				try {
					JSONObject datas = new JSONObject(data.getJson());
					if (datas.has("error")) {
						Toast.makeText(IMGetUserListActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
					} else {
						// The same string is parsed twice. Gson gives the typed rows for display,
						// while the JSONArray pass reads new_num per user; for example,
						// [{"u_id":"7","new_num":2}] yields the entry "7" to 2.
						String list = datas.getString("list");
						users = new Gson().fromJson(list, new TypeToken<ArrayList<IMUserList>>() {
						}.getType());
						JSONArray array = new JSONArray(list);
						for (int i = 0; i < array.length(); i++) {
							JSONObject user = array.getJSONObject(i);
							message_num.put(user.getString("u_id"), user.optInt("new_num"));
						}
					}
				} catch (JSONException e) {
					Toast.makeText(IMGetUserListActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
				// Both collections are set and then notifyDataSetChanged is called explicitly. An
				// error response leaves both empty, so the list is cleared and the empty text
				// shows.
				adapter.setDatas(users);
				adapter.setMessage_num(message_num);
				adapter.notifyDataSetChanged();
				textNoNoDatas.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
