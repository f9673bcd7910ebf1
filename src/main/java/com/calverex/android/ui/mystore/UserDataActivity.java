/*
 * Shows the signed-in member's profile from values passed in the starting Intent, and lets the
 * user change the nickname, upload a new avatar, log out, or open the password change and points
 * history screens. For an avatar, tapping the picture reveals an overlay with album, camera and
 * cancel choices; results reach MyPhotoTake through onActivityResult, and its callback decodes the
 * file to a downsampled bitmap, saves it and sends it with postImg, which shows the bitmap only
 * after the server reports success. The nickname and avatar requests post the login key held by
 * MyApp; logout clears the stored login data, sends a logout request and closes the screen.
 */
package com.calverex.android.ui.mystore;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.custom.MyGridView;
import com.calverex.android.ui.widget.MyUpdateDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lib.BitmapDecoder;
import lib.DisplayUtil;
import lib.view.CircleImageView;
import lib.view.MyPhotoTake;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataActivity extends Activity {
	private RelativeLayout imageBack, darkLayout, integralLayout;
	private int width;
	private TextView title_text, phoneNumber, balanceText, integralText,
			cancelText, albumText, photographText, outBtn,changeBtn;
	private BitmapUtils bitmapUtils;
	private MyUpdateDialog builder;
	/**
	 * Filled with placeholder entries in inData.
	 */
	private ArrayList<MedalBean> arrayListMedalBeans;// 封装勋章实体类
	private MedalGridAdapter medalGridAdapter;
	private CircleImageView titleImg;
	private MyGridView gridView;
	private MyPhotoTake myPhotoTake;
	/**
	 * The last decoded avatar, kept so postImg can show it once the upload succeeds.
	 */
	private Bitmap bitmap;
	private MyApp myApp;
	private Gson gson;
	/**
	 * Set on every postImg call to the production or debug avatar address.
	 */
	private String URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdata);
		bitmapUtils = new BitmapUtils(UserDataActivity.this);
		arrayListMedalBeans = new ArrayList<MedalBean>();
		myPhotoTake = new MyPhotoTake(this);
		myApp = (MyApp) getApplication();
		gson = new Gson();
		// inView must run first because inData writes into the views it looks up.
		inView();
		inData();
	}

	private void inData() {
		// Target size in pixels for both sides when decoding the chosen avatar image.
		width = DisplayUtil.dip2px(UserDataActivity.this, 130);

		// Reads the nick_name, Avator, Predepoit and Point extras from the caller; an empty
		// nickname shows a prompt to change it instead.
		if (getIntent().getStringExtra("nick_name").equals("")) {
			phoneNumber.setText("点击修改昵称");
		} else {
			phoneNumber.setText(getIntent().getStringExtra("nick_name"));
		}
		bitmapUtils.display(titleImg, getIntent().getStringExtra("Avator"));

		balanceText.setText(getIntent().getStringExtra("Predepoit"));
		integralText.setText(getIntent().getStringExtra("Point"));

		// Six placeholder medals named "0" to "5", not loaded from the server.
		for (int i = 0; i < 6; i++) {
			MedalBean bean = new MedalBean();
			bean.Name = String.valueOf(i);
			arrayListMedalBeans.add(bean);
		}

		medalGridAdapter = new MedalGridAdapter(this);
		medalGridAdapter.setData(arrayListMedalBeans);
		gridView.setAdapter(medalGridAdapter);

		myPhotoTake.setCallBack(new MyPhotoTake.CallBack() {

			@Override
			public void onGalleryFinished(String file) {
				// Both gallery and camera paths decode to at most width by width, save a copy, and
				// upload that saved copy rather than the original file.
				bitmap = BitmapDecoder.decodeSampledBitmapFromFile(file, width, width);
				String imageFilePath = myPhotoTake.saveMyBitmap(bitmap);
				postImg(imageFilePath);
			}

			@Override
			public void onCaptureFinished(String file) {
				bitmap = BitmapDecoder.decodeSampledBitmapFromFile(file, width, width);
				String imageFilePath = myPhotoTake.saveMyBitmap(bitmap);
				postImg(imageFilePath);

			}
		});

		phoneNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText editText = new EditText(UserDataActivity.this);
				// The new EditText is empty, so this places the cursor at position 0.
				editText.setSelection(editText.getText().toString().length());
				AlertDialog.Builder inputDialog = new AlertDialog.Builder(UserDataActivity.this);
				inputDialog.setTitle("请输入昵称").setView(editText);
				inputDialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
												int i) {


								changeName(editText.getText().toString());
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
												int i) {
								dialogInterface.cancel();
							}
						}).show();
			}
		});
	}


	private void changeName(final String nickname){
		// HttpHelper.isDebug switches to the debug host and port.
		String url = "https://m.mall.example/mobile/index.php?act=member_index&op=change_nick";
		if (HttpHelper.isDebug) {
			url = "http://m.mall.example:18012/mobile/index.php?act=member_index&op=change_nick";
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", myApp.getLoginKey());
		params.addBodyParameter("nick_name", nickname);
		MyHttp<String> myHttp = new MyHttp<String>();
		myHttp.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(UserDataActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
					}


					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							String srt1 = arg0.result.toString();
							ChangeNickBeen been = gson.fromJson(srt1, ChangeNickBeen.class);
							// A datas.state of "1" is success, and only then is the label updated
							// with the value that was sent; any other state shows the server's
							// msg. Malformed JSON or a missing datas object lands in the catch and
							// shows a failure.
							if (been.datas.state.equals("1")) {
								Toast.makeText(UserDataActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
								phoneNumber.setText(nickname);
							} else {
								Toast.makeText(UserDataActivity.this, been.datas.msg, Toast.LENGTH_SHORT).show();

							}
						} catch (Exception e) {
							Toast.makeText(UserDataActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
						}
					}
				});



	}

	private void postImg(final String imageFilePath) {
		URL = "https://m.mall.example/mobile/index.php?act=member_index&op=avatar";


		if (HttpHelper.isDebug) {
			URL = "http://m.mall.example:18012/mobile/index.php?act=member_index&op=avatar";
		}

		MyHttp<String> myHttp = new MyHttp<String>();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", myApp.getLoginKey());
		// The saved image is sent as a multipart file part named "pic".
		params.addBodyParameter("pic", new File(imageFilePath));
		myHttp.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String srt = arg0.result;
						try {
							AvatarBeen been = gson.fromJson(srt, AvatarBeen.class);
							if (been.datas.status.equals("1")) {
								// Shows whatever the bitmap field holds when the response arrives,
								// that is, the most recently decoded picture.
								titleImg.setImageBitmap(bitmap);
								Toast.makeText(UserDataActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(UserDataActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(UserDataActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(UserDataActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void inView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("个人资料");

		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A single dialog is reused as the logout confirmation, so its progress bar and percentage
		// text are hidden.
		builder = new MyUpdateDialog(this);
		builder.progress.setVisibility(View.GONE);
		builder.shuzhi.setVisibility(View.GONE);
		gridView = (MyGridView) findViewById(R.id.gridView);
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		titleImg = (CircleImageView) findViewById(R.id.titleImg);
		balanceText = (TextView) findViewById(R.id.balanceText);
		integralText = (TextView) findViewById(R.id.integralText);

		// darkLayout is the overlay with the photo choices; tapping the backdrop or the cancel
		// text hides it again.
		darkLayout = (RelativeLayout) findViewById(R.id.darkLayout);
		titleImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				darkLayout.setVisibility(View.VISIBLE);
			}
		});
		darkLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				darkLayout.setVisibility(View.GONE);
			}
		});
		cancelText = (TextView) findViewById(R.id.cancelText);
		cancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				darkLayout.setVisibility(View.GONE);
			}
		});

		albumText = (TextView) findViewById(R.id.albumText);
		albumText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On M and later, picking from the album needs write storage permission; if it is
				// missing, this tap only requests it, and the album opens on a later tap.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							1);
				}else {
					darkLayout.setVisibility(View.GONE);
					myPhotoTake.album();
				}

			}
		});

		photographText = (TextView) findViewById(R.id.photographText);
		photographText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same pattern for the camera: request the permission and stop, or hide the
				// overlay and start capture.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
							new String[]{Manifest.permission.CAMERA},
							1);
				}else {
					darkLayout.setVisibility(View.GONE);
					myPhotoTake.photograph();
				}

			}
		});

		outBtn = (TextView) findViewById(R.id.outBtn);
		outBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Text and listeners are set again every time the dialog opens, because the same
				// dialog object is shared.
				builder.tv2.setText("确定要退出登录？");
				builder.btu_on.setText("确定");
				builder.btu_on.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						loginOut();
					}
				});
				builder.btu_off.setText("取消");
				builder.btu_off.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						builder.dismiss();
					}
				});
				builder.show();
			}
		});
		changeBtn = (TextView) findViewById(R.id.changeBtn);
		changeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserDataActivity.this, ChangePassWordActivity.class);
				startActivity(intent);
			}
		});

		integralLayout = (RelativeLayout) findViewById(R.id.integralLayout);
		integralLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserDataActivity.this, PointsHistoryActivity.class);
				startActivity(intent);
			}
		});

	}

	public void loginOut() {
		String url = "http://test.mall.example/mobile/index.php?act=logout";
		// The parameter map is built before the stored values are cleared, so it still carries the
		// current key and user name.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("key", myApp.getLoginKey());
		param.put("username", myApp.getLoginName());
		param.put("client", "android");
		// Local login data is cleared before the server replies, so the app treats the user as
		// logged out whether or not the request succeeds.
		myApp.setLoginKey("");

		myApp.setLoginName("");
		myApp.setMember_name("");
		myApp.setMember_id("");
		final Intent intent = new Intent(myApp.getApplicationContext(),IMGetUserListActivity.class);
		PendingIntent.getActivity(myApp.getApplicationContext(),
				0,intent,0);

		Toast.makeText(myApp, "登录已退出", Toast.LENGTH_SHORT).show();
		myApp.setLoginKey("");
		RemoteDataHandler.asyncPost2(url, param,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						// Only a 200 reply is parsed; its content does not change local state,
						// which is already cleared.
						if (data.getCode() == 200) {
							String json = data.getJson();
							try {
								JSONObject jsonObject = new JSONObject(json);
								jsonObject.getString("error");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});

		// The screen closes at once, without waiting for the logout reply.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result to MyPhotoTake so it can deliver picked or captured images to the
		// callback registered in inData.
		myPhotoTake.onActivityResult(requestCode, resultCode, data);
	}
}
