/*
 * Signs a member in with username and password and reports the result to the caller through
 * RESULT_OK. A successful login stores the key and username on MyApp, sends a broadcast, hides the
 * keyboard and finishes. Registration is reached through textRegistered. If this screen comes back
 * into view with a non-empty key already on MyApp, onRestart finishes it as a success too.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.Login;
import com.calverex.android.model.ResponseData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户名密码登录；成功后保存key和用户名，广播test.5iningbo.com1并关闭
 */
public class LoginActivity extends Activity {
	private TextView title_text;
	private EditText editUserName;
	private EditText editPassword;
	private Button buttonLogin;
	private TextView textRegistered;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		myApp = (MyApp) getApplication();
		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.imageBack);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("登录");
		editUserName = (EditText) findViewById(R.id.editUserName);
		editPassword = (EditText) findViewById(R.id.editPassword);
		buttonLogin = (Button) findViewById(R.id.buttonLogin);
		textRegistered = (TextView) findViewById(R.id.textRegistered);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				finish();
			}
		});
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = editUserName.getText().toString().trim();
				// The username is trimmed but the password is not, so leading or trailing spaces
				// in the password are sent as typed.
				String password = editPassword.getText().toString();
				if (userName.equals("")) {
					Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
				} else if (password.equals("")) {
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					login(userName, password);
				}
			}
		});
		textRegistered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, Registered_Phone_Step1Activity.class));
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 注册成功后注册页已保存key：登录页随之关闭，调用方继续
		if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("")) {
			// A null or empty stored key keeps the login screen open; any other key ends it as a
			// successful login.
			setResult(RESULT_OK);
			finish();
		}
	}

	private void login(String userName, String password) {
		String url = "http://m.shop.example/mobile/index.php?act=login";
		if (HttpHelper.isDebug) {
			url = "http://m.shop.example:18012/mobile/index.php?act=login";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", password);
		params.put("client", "android");
		// Disabled for the whole request so repeated taps cannot start parallel logins. It is
		// re-enabled first in the callback so every outcome allows another try.
		buttonLogin.setEnabled(false);
		RemoteDataHandler.asyncPost(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				buttonLogin.setEnabled(true);
				String json = data.getJson();
				try {
					// 出错时datas里有error（密码错误等），显示服务器的提示
					String error = new JSONObject(json).getString("error");
					Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
					return;
				} catch (JSONException e) {
					// 没有error：datas是登录信息
				}
				// Reached only when the body has no error string. A non-200 code is treated as a
				// network failure, and nothing is stored.
				if (data.getCode() != 200) {
					Toast.makeText(LoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				Login login = Login.newInstanceList(json);
				// The key and username are stored before the broadcast is sent, so the new key is
				// already on MyApp when any receiver of it runs.
				myApp.setLoginKey(login.getKey());
				myApp.setLoginName(login.getUsername());

				sendBroadcast(new Intent("test.5iningbo.com1"));
				hideInput();
				setResult(RESULT_OK);
				LoginActivity.this.finish();
			}
		});
	}

	private void hideInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// Uses the decor view's window token, so the keyboard is dismissed whichever field has
			// focus. A null InputMethodManager is skipped.
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
