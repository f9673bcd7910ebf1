/*
 * Lets a logged-in member change the password. The send button validates the three fields locally
 * and only then calls changePassword, which posts the login key, the old and new password, and
 * client "android". The response is checked first for an error field, whose text is shown as-is,
 * and then for HTTP code 200, which closes the screen.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
 * 修改密码：原密码和两次新密码
 */
public class ChangePassWordActivity extends Activity {
	private TextView title_text;
	private EditText editOldPassword;
	private EditText editPassword;
	private EditText editPasswordConfirm;
	private Button buttonSend;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_view);
		myApp = (MyApp) getApplication();
		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.imageBack);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("修改密码");
		editOldPassword = (EditText) findViewById(R.id.editOldPassword);
		editPassword = (EditText) findViewById(R.id.editPassword);
		editPasswordConfirm = (EditText) findViewById(R.id.editPasswordConfirm);
		buttonSend = (Button) findViewById(R.id.buttonSend);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = editOldPassword.getText().toString();
				String password = editPassword.getText().toString();
				String passwordConfirm = editPasswordConfirm.getText().toString();
				// Checks run in this order and stop at the first failure, so a mismatch is
				// reported before length. New "abc" with confirm "abd" gives the mismatch toast,
				// while "abc" twice gives the 6-20 length toast. No field is trimmed, so spaces
				// count as characters.
				if (oldPassword.equals("")) {
					Toast.makeText(ChangePassWordActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
				} else if (password.equals("")) {
					Toast.makeText(ChangePassWordActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
				} else if (!password.equals(passwordConfirm)) {
					Toast.makeText(ChangePassWordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				} else if (password.length() < 6 || password.length() > 20) {
					Toast.makeText(ChangePassWordActivity.this, "密码长度只能由6-20个字符组成", Toast.LENGTH_SHORT).show();
				} else {
					changePassword(oldPassword, password);
				}
			}
		});
	}

	private void changePassword(String oldPassword, String password) {
		String url = "http://m.shop.example/mobile/index.php?act=member_index&op=change_password";
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=member_index&op=change_password";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("old_password", oldPassword);
		params.put("new_password", password);
		params.put("client", "android");
		// Parsing succeeds only for a JSON object holding an error string. Any JSONException,
		// whether from a missing key or a body that is not a JSON object, falls through to the
		// status check.
		RemoteDataHandler.asyncPost(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				try {
					String error = new JSONObject(data.getJson()).getString("error");
					Toast.makeText(ChangePassWordActivity.this, error, Toast.LENGTH_SHORT).show();
					return;
				} catch (JSONException e) {
					// 没有error
				}
				// Success needs both no error field and code 200. Any other code reports a network
				// problem and keeps the screen open so the user can retry.
				if (data.getCode() == 200) {
					Toast.makeText(ChangePassWordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ChangePassWordActivity.this, "修改失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
