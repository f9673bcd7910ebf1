/*
 * Collects free-text feedback and posts it with the login key and client "android". An error field
 * in the response is shown verbatim, code 200 closes the screen, and anything else reports a
 * network problem.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：提交到服务器
 */
public class FeekBaskActivity extends Activity {
	private EditText editFeedback;
	private Button buttonSend;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_view);
		myApp = (MyApp) getApplication();
		((TextView) findViewById(R.id.title_text)).setText("意见反馈");
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editFeedback = (EditText) findViewById(R.id.editFeedback);
		buttonSend = (Button) findViewById(R.id.buttonSend);
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so whitespace-only text counts as empty and is rejected,
				// and the trimmed text is what gets sent.
				String feedback = editFeedback.getText().toString().trim();
				if (feedback.equals("")) {
					Toast.makeText(FeekBaskActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				} else {
					sendFeedback(feedback);
				}
			}
		});
	}

	private void sendFeedback(String feedback) {
		String url = "http://m.shop.example/mobile/index.php?act=member_feedback&op=feedback_add";
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=member_feedback&op=feedback_add";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("feedback", feedback);
		params.put("client", "android");
		// Stays disabled until the callback runs, so repeated taps cannot post the same feedback
		// twice. It is re-enabled on every outcome so the user can retry.
		buttonSend.setEnabled(false);
		RemoteDataHandler.asyncPost(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				buttonSend.setEnabled(true);
				try {
					// A JSONException here, from a missing error key or a body that is not a JSON
					// object, means no error and falls through to the code check.
					String error = new JSONObject(data.getJson()).getString("error");
					Toast.makeText(FeekBaskActivity.this, error, Toast.LENGTH_SHORT).show();
					return;
				} catch (JSONException e) {
					// 没有error
				}
				if (data.getCode() == 200) {
					Toast.makeText(FeekBaskActivity.this, "提交成功，谢谢您的反馈", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(FeekBaskActivity.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
