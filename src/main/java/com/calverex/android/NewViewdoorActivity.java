/*
 * Shows a splash screen that fetches an ad list and plays its images in turn before opening
 * NewMainActivity. onCreate looks up the views, starts the request and arms a 3-second timer. Two
 * flags decide which of the two moves on: isGET is set when a response arrives first and isGoNext
 * when the timer fires first, and each side checks the other's flag. With items, setChange shows
 * each image for its own time in seconds, then calls goNext; with no usable items, goNext runs 3
 * seconds after the response. All delayed steps go through one Handler, which onDestroy clears.
 */
package com.calverex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AdvMultiplySettingBeen;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import lib.FineActivity;

public class NewViewdoorActivity extends FineActivity {

    private RelativeLayout mainLayout;
    private ImageView img;
    private MyHttp myHttp = new MyHttp();
    private Gson gson = new Gson();
    private AdvMultiplySettingBeen advMultiplySettingBeen;
    /**
     * Index of the ad item being shown; setChange raises it after each item's delay and stops once
     * it reaches the list size.
     */
    private int imgNum = 0;
    private boolean isGET = false;
    private boolean isGoNext = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private MyApp myApp;
    /**
     * Created on the main thread, so posted runnables run there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newviewdoor);

        inView();
        inData();
    }

    private void inData(){
        getData();
        // 3秒内未取到广告数据则直接进入主页面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set before the check, so a response arriving after this point is ignored in
                // onSuccess.
                isGoNext = true;
                // If a response already arrived, moving on is left to the ad sequence or its own
                // delayed goNext.
                if(!isGET){
                    goNext();
                }
            }
        },3000);
    }

    private void getData(){
        RequestParams params = new RequestParams();
        // The query parameters are in the URL string, so params stays empty.
        String url = "http://m.app.example/mobile/index.php?act=index&op=adv_multiply_setting";
        if(HttpHelper.isDebug){
            url = "http://m.app.example:18012/mobile/index.php?act=index&op=adv_multiply_setting";
        }
        myHttp.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // A response after the timer has fired is dropped, since goNext has already run.
                if(!isGoNext){
                    isGET = true;
                    String result = responseInfo.result.toString();
                    try {
                        advMultiplySettingBeen = gson.fromJson(result, AdvMultiplySettingBeen.class);
                    } catch (JsonParseException e) {
                        // A JSON error leaves advMultiplySettingBeen null, which routes to the
                        // fallback branch below.
                        advMultiplySettingBeen = null;
                    }
                    // Each level is checked, so any missing part falls back to the delayed goNext
                    // instead of calling setChange.
                    if(advMultiplySettingBeen != null && advMultiplySettingBeen.datas != null && advMultiplySettingBeen.datas.adv_setting != null
                            && advMultiplySettingBeen.datas.adv_setting.items != null && advMultiplySettingBeen.datas.adv_setting.items.size() > 0){
                        setChange();
                    }else {
                        // isGET is already true here, so the first timer will not move on, and
                        // this second 3-second delay leads to the main screen.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goNext();
                            }
                        }, 3000);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


    //循环播放图片
    private void setChange(){
        // Example: two items with time "2" and "3" show image 0 for 2000 ms and image 1 for 3000
        // ms; then imgNum is 2 and goNext runs.
        if(imgNum < advMultiplySettingBeen.datas.adv_setting.items.size()){
            imageLoader.displayImage(advMultiplySettingBeen.datas.adv_setting.items.get(imgNum).img_name,img);
            // time is a string of seconds, parsed with Integer.valueOf and multiplied by 1000 to
            // give the delay in milliseconds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgNum ++;
                    setChange();
                }
            }, Integer.valueOf(advMultiplySettingBeen.datas.adv_setting.items.get(imgNum).time) * 1000);
        }else{
            goNext();
        }
    }


    //动画
    private void setAnimation(){
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageLoader.displayImage(advMultiplySettingBeen.datas.adv_setting.items.get(imgNum).img_name, imageView);
        mainLayout.addView(imageView);

        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,1);
        alphaAnimation.setDuration(Integer.valueOf(advMultiplySettingBeen.datas.adv_setting.items.get(imgNum).time) * 1000);
        if(imgNum < advMultiplySettingBeen.datas.adv_setting.items.size()-1){
            alphaAnimation.setRepeatCount(1);
        }

        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        alphaAnimation.setFillAfter(true);

        animationSet.addAnimation(alphaAnimation);
        imageView.startAnimation(animationSet);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgNum ++;
                if(imgNum < advMultiplySettingBeen.datas.adv_setting.items.size()){
                    setAnimation();
                    imageView.setVisibility(View.GONE);
                }else {
                    goNext();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void goNext(){
        Intent intent = new Intent(context, NewMainActivity.class);
        startActivity(intent);
        // finish removes the splash, so pressing back from the main screen does not return here.
        finish();
    }

    private void inView(){
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        img = (ImageView) findViewById(R.id.img);
    }

    @Override
    protected void onDestroy() {
        // Setting isGoNext makes a later response be ignored. Removing all callbacks stops pending
        // image steps and timers from opening the main screen.
        isGoNext = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
