/*
 * Shows the user's profile screen, filled from the launching intent's extras (nickname, avatar
 * URL, balance, points), and lets the user rename themselves, replace the avatar, or log out. A
 * nickname entered in a dialog is posted to the server with the login key from MyApp, and the
 * label changes only when the server reports success. A new avatar comes from the gallery or
 * camera through MyPhotoTake; its callback decodes a reduced bitmap into a shared field, saves it,
 * and uploads the saved file, whose success handler then shows that same field. onActivityResult
 * must forward results to MyPhotoTake, or its callbacks never run. Logging out clears the local
 * session first, then notifies the server without waiting for its answer.
 */
package com.calverex.android.geecloud.acticity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.custom.MyGridView;
import com.calverex.android.ui.mystore.AvatarBeen;
import com.calverex.android.ui.mystore.ChangeNickBeen;
import com.calverex.android.ui.mystore.ChangePassWordActivity;
import com.calverex.android.ui.mystore.IMGetUserListActivity;
import com.calverex.android.ui.mystore.MedalBean;
import com.calverex.android.ui.mystore.MedalGridAdapter;
import com.calverex.android.ui.mystore.PointsHistoryActivity;
import com.calverex.android.ui.widget.MyUpdateDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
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

//个人
public class MyMsgActivity extends BaseActivity {
    private RelativeLayout imageBack;
    /**
     * Overlay holding the camera, album and cancel choices; tapping the avatar shows it, and
     * tapping the overlay itself or any of its three choices hides it.
     */
    private RelativeLayout darkLayout;
    private CircleImageView titleImg;
    private TextView photographText, albumText,cancelText;
    private TextView outBtn, title_text;
    private TextView balanceText, integralText;
    private Gson gson;
    private TextView phoneNumber;
    private TextView changeBtn;
    private MedalGridAdapter medalGridAdapter;
    private ArrayList<MedalBean> arrayListMedalBeans;
    private MyGridView gridView;
    /**
     * Two-button confirmation dialog reused only for logout; inView hides its progress widgets so
     * just the message and buttons appear.
     */
    private MyUpdateDialog builder;
    private MyApp myApp;
    private RelativeLayout integralLayout;
    /**
     * Avatar upload endpoint, reassigned on each postImg call from the debug flag.
     */
    private String URL;
    /**
     * Last decoded photo, written by either MyPhotoTake callback and read later by the upload
     * success handler, so a second pick made before the first response arrives changes which image
     * gets shown.
     */
    private Bitmap bitmap;
    private BitmapUtils bitmapUtils;
    private MyPhotoTake myPhotoTake;
    /**
     * Both bounds of the avatar decode, computed once in inData from 130 through
     * DisplayUtil.dip2px.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdata);
        bitmapUtils = new BitmapUtils(this);
        arrayListMedalBeans = new ArrayList<>();
        myPhotoTake = new MyPhotoTake(this);
        myApp = (MyApp) getApplication();
        gson = new Gson();
        // inView must come before inData, because inData writes into the views and grid that
        // inView looks up, and registers its callback on the myPhotoTake built just above.
        inView();
        inData();
    }

    private void inData() {
        width = DisplayUtil.dip2px(this, 130);
        // The launching intent must supply a nick_name extra; an empty value shows the tap-to-edit
        // prompt instead of a name.
        if (getIntent().getStringExtra("nick_name").equals("")) {
            phoneNumber.setText("点击修改昵称");
        } else {
            phoneNumber.setText(getIntent().getStringExtra("nick_name"));
        }
        // BitmapUtils loads the avatar from the Avator extra into the circular view, while the
        // balance and points extras are shown as given.
        bitmapUtils.display(titleImg, getIntent().getStringExtra("Avator"));
        balanceText.setText(getIntent().getStringExtra("Predepoit"));
        integralText.setText(getIntent().getStringExtra("Point"));
        // Fills the medal grid with six placeholder entries named "0" to "5"; the count is fixed
        // here, not taken from any server data.
        for (int i = 0; i < 6; i++) {
            MedalBean medalBean = new MedalBean();
            medalBean.Name = String.valueOf(i);
            arrayListMedalBeans.add(medalBean);
        }
        medalGridAdapter = new MedalGridAdapter(this);
        medalGridAdapter.setData(arrayListMedalBeans);
        gridView.setAdapter(medalGridAdapter);

        // Both callbacks do the same work: decode the chosen file within width by width, save that
        // bitmap through MyPhotoTake, and upload the path saveMyBitmap returns.
        myPhotoTake.setCallBack(new MyPhotoTake.CallBack() {
            @Override
            public void onGalleryFinished(String imageFilePath) {
                bitmap = BitmapDecoder.decodeSampledBitmapFromFile(imageFilePath, width, width);
                String postImg = myPhotoTake.saveMyBitmap(bitmap);
                postImg(postImg);
            }

            @Override
            public void onCaptureFinished(String imageFilePath) {
                bitmap = BitmapDecoder.decodeSampledBitmapFromFile(imageFilePath, width, width);
                String postImg = myPhotoTake.saveMyBitmap(bitmap);
                postImg(postImg);
            }
        });

        phoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText editText = new EditText(MyMsgActivity.this);
                // The new EditText is empty, so this puts the cursor at position 0.
                editText.setSelection(editText.getText().toString().length());
                AlertDialog.Builder inputDialog = new AlertDialog.Builder(MyMsgActivity.this);


                inputDialog.setTitle("请输入昵称").setView(editText).setPositiveButton
                        ("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the text exactly as typed, including an empty string; no check is
                        // made on the client.
                        changeName(editText.getText().toString());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
    }

    /**
     * Posts the login key and the new nickname to the change_nick action, switching to the
     * plain-http test host on port 18012 when HttpHelper.isDebug is set.
     */
    private void changeName(final String string) {
        String url = "https://m.mall.example/mobile/index.php?act=member_index&op=change_nick";
        if (HttpHelper.isDebug) {
            url = "http://m.mall.example:18012/mobile/index.php?act=member_index&op=change_nick";
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("nick_name", string);
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                try {
                    // Any parse error or missing datas object lands in the catch below and shows
                    // the generic failure toast.
                    ChangeNickBeen changeNickBeen = gson.fromJson(result, ChangeNickBeen.class);
                    // Only a state of "1" counts as success; any other value shows the server's
                    // own msg text.
                    if (changeNickBeen.datas.state.equals("1")) {
                        Toast.makeText(MyMsgActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        // The name is final and captured by this callback, so the label shows
                        // exactly what was sent, not a value read back from the server.
                        phoneNumber.setText(string);
                    } else {
                        Toast.makeText(MyMsgActivity.this, changeNickBeen.datas.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MyMsgActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MyMsgActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads the saved image file as the multipart field pic, together with the login key, to the
     * avatar action.
     */
    private void postImg(String postImg) {
        URL = "https://m.mall.example/mobile/index.php?act=member_index&op=avatar";
        if (HttpHelper.isDebug) {
            URL = "http://m.mall.example:18012/mobile/index.php?act=member_index&op=avatar";
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("pic", new File(postImg));

        http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    AvatarBeen avatarBeen = gson.fromJson(result, AvatarBeen.class);
                    // This response reports success through a status field, whereas the nickname
                    // response uses state; both must equal "1".
                    if (avatarBeen.datas.status.equals("1")) {
                        // Shows the locally decoded bitmap rather than reloading the avatar from
                        // the server.
                        titleImg.setImageBitmap(bitmap);
                        Toast.makeText(MyMsgActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyMsgActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MyMsgActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MyMsgActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void inView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("个人资料");
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        builder = new MyUpdateDialog(this);
        // Hides the dialog's progress parts so only the message and the two buttons are visible.
        builder.progress.setVisibility(View.GONE);
        builder.shuzhi.setVisibility(View.GONE);
        gridView = (MyGridView) findViewById(R.id.gridView);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        titleImg = (CircleImageView) findViewById(R.id.titleImg);
        balanceText = (TextView) findViewById(R.id.balanceText);
        integralText = (TextView) findViewById(R.id.integralText);
        darkLayout = (RelativeLayout) findViewById(R.id.darkLayout);
        titleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo-source chooser; the album and camera handlers below close it
                // before starting MyPhotoTake.
                darkLayout.setVisibility(View.VISIBLE);
            }
        });
        darkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                darkLayout.setVisibility(View.GONE);
            }
        });
        cancelText = (TextView) findViewById(R.id.cancelText);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                darkLayout.setVisibility(View.GONE);
            }
        });
        albumText = (TextView) findViewById(R.id.albumText);
        albumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                darkLayout.setVisibility(View.GONE);
                myPhotoTake.album();
            }
        });
        photographText = (TextView) findViewById(R.id.photographText);
        photographText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                darkLayout.setVisibility(View.GONE);
                myPhotoTake.photograph();
            }
        });
        outBtn = (TextView) findViewById(R.id.outBtn);
        // The logout button starts hidden; its listener is still attached and only becomes
        // reachable if the visibility is changed.
        outBtn.setVisibility(View.GONE);
        outBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts and listeners are set again on each tap before the shared dialog is shown.
                builder.tv2.setText("确定要退出登录？");
                builder.btu_on.setText("确定");
                builder.btu_on.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOut();
                    }
                });
                builder.btu_off.setText("取消");
                builder.btu_off.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.show();
            }
        });
        changeBtn = (TextView) findViewById(R.id.changeBtn);
        // The change-password entry also starts hidden, with its listener left in place.
        changeBtn.setVisibility(View.GONE);
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMsgActivity.this, ChangePassWordActivity.class);
                startActivity(intent);
            }
        });
        integralLayout = (RelativeLayout) findViewById(R.id.integralLayout);
        integralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The points row opens the points history screen.
                Intent intent = new Intent(MyMsgActivity.this, PointsHistoryActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * 登出
     */
    public void loginOut() {
        // The request parameters are read before the session fields are cleared below, so the
        // server still receives the old key and user name.
        String memberSystemLogout = "http://test.mall.example/mobile/index.php?act=logout";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("username", myApp.getLoginName());
        params.put("client", "android");

        // Local session state is cleared before the server replies, so the user is logged out on
        // the device even if the request fails.
        myApp.setLoginKey("");
        myApp.setLoginName("");
        myApp.setMember_name("");
        myApp.setMember_id("");
        // 清除推送通知
        NotificationManager mNotificationManager = myApp.getmNotificationManager();
        // 创建
        Intent intent = new Intent(myApp.getApplicationContext(),
                IMGetUserListActivity.class);
        // Tapping the notification would open the IM user list screen; request code 0 and no flags
        // are used.
        PendingIntent contentIntent = PendingIntent
                .getActivity(myApp.getApplicationContext(), 0, intent, 0);
        Notification mNotification = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.more_aboutus_appname))
                .setContentText(getString(R.string.im_account_offline_notification))
                .setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis()).build();

        // 发送该通知
        mNotificationManager.notify(-5, mNotification);
        // The notification under id -5 is posted and then cancelled straight away with the same
        // id.
        mNotificationManager.cancel(-5);
        Toast.makeText(myApp, "登录已退出", Toast.LENGTH_SHORT).show();
        // Clears the login key a second time; it was already emptied above.
        myApp.setLoginKey("");
        RemoteDataHandler.asyncPost2(memberSystemLogout, params,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        // The reply is examined only when the code is 200; no outcome of this
                        // request changes what the screen does.
                        if (data.getCode() == 200) {
                            String json = data.getJson();
                            try {
                                JSONObject jsonobject = new JSONObject(json);
                                String error = jsonobject.getString("error");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // The activity closes right away and does not wait for the server's logout reply.
        finish();
    }
    /** 以下为处理图片的方法*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results must go through MyPhotoTake, which invokes the callback set
        // in inData.
        myPhotoTake.onActivityResult(requestCode, resultCode, data);
    }

}
