/*
 * Shows an advertising entry screen, then opens NewMainActivity. It fetches an ad setting over
 * HTTP and draws the first item's image into an added image view, while a separate image fades in.
 * The screen leaves either on a tap or after a five-second timer. The isOpen flag keeps the timer
 * from opening the main screen a second time once a tap has already done so. Every exit uses one
 * shared Intent, which carries any "wifi" extra forward.
 */
package com.calverex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.common.MyBackAsynaTask;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AdvSettingBeen;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.home.Jump;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Viewdoor extends Activity {
	private MyApp myApp;
	private Intent intent;
	private ImageView mLeft;
	private ImageView imageView;
	private RelativeLayout mainLayout;
	private Context context;
	/**
	 * Set by both tap handlers so the pending five-second runnable skips its own start of the main
	 * screen.
	 */
	private boolean isOpen = false;
	/**
	 * Holds the five-second timer; onDestroy clears it so it cannot fire after the activity is
	 * gone.
	 */
	private Handler handlerSign = new Handler();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_open);
		intent = new Intent();
		context = this;
		// Only a non-null, non-empty "wifi" extra is copied, into the one Intent that the timer
		// and both tap handlers reuse.
		if(getIntent().getStringExtra("wifi")!=null&&!getIntent().getStringExtra("wifi").equals("")){
			intent.putExtra("wifi", getIntent().getStringExtra("wifi"));
		}
		mLeft = (ImageView) findViewById(R.id.imageLeft);
		myApp = (MyApp) getApplication();
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		DisplayMetrics dm=new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int width=dm.widthPixels;
	    int height=dm.heightPixels;
	    
		imageView =new ImageView(Viewdoor.this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The height is a fixed fraction of the screen, e.g. a 1920 px tall display gives
		// (int)(1920*0.7922535) = 1521 px; FIT_XY stretches the ad image to that box.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(width, (int)(height*0.7922535f)));
		mainLayout.addView(imageView);
		
		String url = "http://m.shop.example/mobile/index.php";
		// Debug builds target port 18012 instead of the default port.
		if(HttpHelper.isDebug){
			url = "http://m.shop.example:18012/mobile/index.php";
		}
		MyHttp<String> http=new MyHttp<String>();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("act", "index");
		params.addQueryStringParameter("op", "adv_setting");
		
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String srt = responseInfo.result;
				Gson gson = new Gson();
				try{
					// Any exception, such as malformed JSON or a null datas/adv_setting/item
					// chain, is swallowed, so the screen stays without the ad image while the
					// timer still leads on.
					AdvSettingBeen booklet = gson.fromJson(srt, AdvSettingBeen.class);
					BitmapUtils bitmapUtils= new BitmapUtils(Viewdoor.this);
					mLeft.setVisibility(View.VISIBLE);
					// Only the first item is used: its image is displayed and its type, data,
					// title and image URL are bound to taps on imageView.
					if(booklet.datas.adv_setting.item.size()>0){
						bitmapUtils.display(imageView, booklet.datas.adv_setting.item.get(0).img_name);
						jump(imageView,booklet.datas.adv_setting.item.get(0).type,booklet.datas.adv_setting.item.get(
								0).data,booklet.datas.adv_setting.item.get(0).title,booklet.datas.adv_setting.item.get(
										0).img_name);
					}
				}catch (Exception e) {

				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			
		});
		// The fade-in of mLeft runs at once, regardless of whether the request succeeds.
		Animation animation = AnimationUtils.loadAnimation(Viewdoor.this,
				R.anim.my_alpha_action);
		mLeft.startAnimation(animation);

		// Go on to the main screen after 5 seconds unless the user already tapped
		handlerSign.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!isOpen){
					intent.setClass(Viewdoor.this, NewMainActivity.class);
					startActivity(intent);
					finish();
				}
				
			}
		}, 5000);
		// A tap anywhere on the layout leaves early; once jump has given imageView its own
		// listener, taps on the image go to that listener instead.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isOpen = true;
				intent.setClass(Viewdoor.this, NewMainActivity.class);
				startActivity(intent);
				finish();
				
				
				
			}
		});
	}

	/**
	 * Loads the first entry of an ad list into mLeft through MyBackAsynaTask; non-200 responses
	 * are ignored, and an empty adv_list makes get(0) throw a JSONException, which is only
	 * printed.
	 */
	public void loadViewDoor(String nas_id) {
		String url = "http://m.shop.example:80/mobile/index.php?act=adv&op=get_adv_list&ap_ids=35";
		RemoteDataHandler.asyncGet3(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						JSONObject jsondata = new JSONObject(json);
						JSONArray jsonArrayAds = jsondata.getJSONArray("adv_list");
						JSONObject ads = (JSONObject) jsonArrayAds.get(0);
						String adv_pic = ads.getString("adv_img");
						MyBackAsynaTask asynaTask = new MyBackAsynaTask(adv_pic, mLeft);
						asynaTask.execute();
						mLeft.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Opens the main screen, then passes the item to Jump so its target starts after it; note
	 * goJump takes imgurl before title, the reverse of this method's order.
	 */
	public void jump(View view,final String type,final String data,final String title,final String imgurl){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isOpen = true;
				intent.setClass(Viewdoor.this, NewMainActivity.class);
				startActivity(intent);
				finish();
				Jump jump=new Jump(context);
				jump.goJump(type, data,imgurl, title);
			}
		});
	}

	@Override
	protected void onDestroy() {
		handlerSign.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
