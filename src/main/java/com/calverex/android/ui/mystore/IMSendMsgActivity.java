/*
 * Runs one chat conversation with the member named by the t_id and t_name extras. onResume loads
 * the full log, replacing the shown messages, and the send button posts a message and appends the
 * server's copy. Both paths change the adapter through msgs, notify it, and scroll to the last
 * row. url() picks the release or debug endpoint for each member_chat op.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Util.utilNet.TimeUtil;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lib.FineBaseAdapter;

/**
 * 与商家对话：extras t_id（对方会员id）、t_name（对方名字）
 */
public class IMSendMsgActivity extends Activity {
	private ListView listViewMsg;
	private EditText editMsg;
	private Button buttonSend;
	private MyApp myApp;
	private String t_id, t_name;
	/**
	 * Taken from adapter.getDataList() in onCreate. Every later change to the shown messages goes
	 * through this list, followed by notifyDataSetChanged.
	 */
	private List<JSONObject> msgs;
	private MsgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_send_msg_view);
		myApp = (MyApp) getApplication();
		t_id = getIntent().getStringExtra("t_id");
		t_name = getIntent().getStringExtra("t_name");
		((TextView) findViewById(R.id.title_text)).setText(t_name);
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listViewMsg = (ListView) findViewById(R.id.listViewMsg);
		editMsg = (EditText) findViewById(R.id.editMsg);
		buttonSend = (Button) findViewById(R.id.buttonSend);
		adapter = new MsgAdapter();
		msgs = adapter.getDataList();
		listViewMsg.setAdapter(adapter);
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = editMsg.getText().toString().trim();
				// Text is trimmed before the check and before sending. Empty or whitespace-only
				// input is ignored without a message.
				if (!msg.equals("")) {
					sendMsg(msg);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadingChatLog();
	}

	/**
	 * Appends op to the member_chat endpoint: port 18012 when HttpHelper.isDebug is set, port 80
	 * otherwise. For example, "send_msg" and "get_chat_log" differ only in this suffix.
	 */
	private String url(String op) {
		if (HttpHelper.isDebug) {
			return "http://m.shop.example:18012/mobile/index.php?act=member_chat&op=" + op;
		}
		return "http://m.shop.example:80/mobile/index.php?act=member_chat&op=" + op;
	}

	/** 对话记录，打开即算已读 */
	private void loadingChatLog() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("t_id", t_id);
		RemoteDataHandler.asyncPost2(url("get_chat_log"), params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				try {
					JSONObject datas = new JSONObject(data.getJson());
					if (datas.has("error")) {
						Toast.makeText(IMSendMsgActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
						return;
					}
					JSONArray array = datas.getJSONArray("list");
					// The log replaces the current list rather than appending to it. An error
					// response returns before this point and keeps the old messages.
					msgs.clear();
					for (int i = 0; i < array.length(); i++) {
						msgs.add(array.getJSONObject(i));
					}
					adapter.notifyDataSetChanged();
					// Scrolls to the newest message, the last element in the list.
					listViewMsg.setSelection(msgs.size() - 1);
				} catch (JSONException e) {
					Toast.makeText(IMSendMsgActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void sendMsg(String msg) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("t_id", t_id);
		params.put("t_name", t_name);
		params.put("t_msg", msg);
		// Disabled until the reply so a double tap cannot post twice. The typed text is cleared
		// only on success, so after an error it stays for a retry.
		buttonSend.setEnabled(false);
		RemoteDataHandler.asyncPost2(url("send_msg"), params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				buttonSend.setEnabled(true);
				try {
					JSONObject datas = new JSONObject(data.getJson());
					if (datas.has("error")) {
						Toast.makeText(IMSendMsgActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
						return;
					}
					// Appends the msg object from the response, not the typed text. The new row is
					// therefore bound from f_id, f_name, add_time and t_msg like every logged
					// message.
					msgs.add(datas.getJSONObject("msg"));
					editMsg.setText("");
					adapter.notifyDataSetChanged();
					listViewMsg.setSelection(msgs.size() - 1);
				} catch (JSONException e) {
					Toast.makeText(IMSendMsgActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Binds each message row. The root of im_msg_item is cast to LinearLayout to set left or right
	 * alignment, so that layout's root must stay a LinearLayout.
	 */
	private class MsgAdapter extends FineBaseAdapter<JSONObject> {
		MsgAdapter() {
			super(IMSendMsgActivity.this);
		}

		@Override
		public int getConvertViewId(int position) {
			return R.layout.im_msg_item;
		}

		@Override
		public YunViewHolderInject<JSONObject> getNewHolder(int position) {
			return new YunViewHolderInject<JSONObject>() {
				@Override
				public void loadData(JSONObject msg, int position, View convertView) {
					// 不是对方发的就是自己发的：自己的靠右
					boolean mine = !msg.optString("f_id").equals(t_id);
					((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
					// add_time goes through TimeUtil.timeStamp2Date with pattern MM-dd HH:mm and
					// is shown after the sender name, separated by two spaces.
					String time = TimeUtil.timeStamp2Date(msg.optString("add_time"), "MM-dd HH:mm");
					((TextView) convertView.findViewById(R.id.textMsgName)).setText(msg.optString("f_name") + "  " + time);
					((TextView) convertView.findViewById(R.id.textMsgContent)).setText(msg.optString("t_msg"));
				}
			};
		}
	}
}
