/*
 * Shows the post feed of the circle named by the "nasid" Intent extra and lets a logged-in user
 * post photos, voice clips and videos to it. Posts come from the Moments getMoments call in the
 * taskGetMoments background task, which fills the list shown by CircleListAdapter;
 * pull-to-refresh, load-more, onStart and a successful share all start that task. The floating
 * menu opens a bottom dialog or a camera screen for each item, and permission results resume the
 * capture. onActivityResult forwards each captured or chosen file as a "url" extra with a type
 * code (1 picture, 2 video, 3 audio, 0 from the menu's long press) to ShareActivity under
 * SHARE_REQUSET, and a successful share reloads the feed.
 */
package com.calverex.android.geecloud.acticity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Bean.GetMomentsBean;
import com.calverex.android.geecloud.Util.TitleUtil;
import com.calverex.android.geecloud.Util.Utils;
import com.calverex.android.geecloud.Util.utilNet.TimeUtil;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.View.FloatingActionMenu.FloatingAction;
import com.calverex.android.geecloud.adapter.CircleListAdapter;
import com.calverex.android.ui.mystore.LoginActivity;
import com.calverex.android.ui.widget.XListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialCircleActivity extends Activity {
    //拍照标识
    private final int TAKE_PHOTO = 1;
    //打开照相机的标识
    private final int TAKE_CAMARA = 2;
    //选择内部图片的标识
    public static final int CHOOSE_PHOTO = 3;
    //分享标识
    private final int SHARE_REQUSET = 4;
    //录音的标识
    private final int TAKE_AUDIO=5;

    //底部弹出的对话框
    private Dialog dialog;
    //拍照需要
    private Uri imageUri;
    //相机文件
    private File take_photo_file;
    /**
     * Set by ButterKnife.inject in onCreate; initlvCircle and every fetch result use it, so the
     * injection has to happen before either.
     */
    @InjectView(R.id.lv_circle)
    XListView lvCircleCircle;
    private CircleListAdapter circleAdapter;
    /**
     * Posts shown in the feed. The list is handed to the adapter in initlvCircle and is then
     * changed in place by taskGetMoments, which clears and refills it on a refresh and appends to
     * it on load-more, followed by notifyDataSetChanged. Its size also sets the page numbers of
     * the next request.
     */
    private ArrayList<GetMomentsBean.DataBean.PostlistBean> list = new ArrayList<>();
    /**
     * Menu item icons in the order photo, sound, video, which is the order they are handed to
     * FloatingAction.
     */
    private List<ImageView> listImg = new ArrayList();
    private MyApp myapp;
    /**
     * Circle id from the Intent; it is sent with every fetch and passed on to ShareActivity and
     * CameraActivity.
     */
    private String nasid;
    /**
     * True only until the first onStart, so only that start lets the fetch show the progress
     * dialog.
     */
    private boolean isfirst=true;
    /**
     * Post count reported by the last successful fetch. It starts at 0, so a load-more before any
     * fetch has finished ends at once.
     */
    private int total=0;
    private final Timer timer = new Timer();
    private TimerTask task;
    /**
     * Created by the long press on the record icon, stopped when the finger lifts, and set back to
     * null after a failed start or once its file is handed to ShareActivity.
     */
    private Mp3Recorder recorder;
    private Uri cameraUri;
    private File camera_file;
    /**
     * Worked out when the activity object is built; onCreate creates the geecloud folder under it
     * if it is missing, and photos are written into that folder.
     */
    String environment  =  Environment.getExternalStorageDirectory().getAbsolutePath();
    File directory = new File(environment+"/geecloud");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socical_circle);
        Intent intent = getIntent();
        nasid = intent.getStringExtra("nasid");
        if (!directory.exists()){
            directory.mkdirs();
        }
        TitleUtil.initTitle(this,false,false,intent.getStringExtra("name"),null,rightTopIconListener, R.drawable.my_sendpost);
        // Has to run before initlvCircle, which calls methods on lvCircleCircle.
        ButterKnife.inject(this);
        initfab();
        initlvCircle();
        // Set after the listeners are built; they only read it when the user taps, by which time
        // onCreate has finished.
        myapp = (MyApp) getApplication();
    }

    /**
     * Builds the three menu icons with the fixed ids that onItemselect switches on, wires the long
     * press and item listeners, then shows the menu.
     */
    private void initfab() {
        ImageView fabIcon = new ImageView(this);
        ImageView itemIcon = new ImageView(this);
        ImageView itemIcon1 = new ImageView(this);
        ImageView itemIcon2 = new ImageView(this);
        itemIcon2.setId(R.id.floating_action_button2);
        itemIcon1.setId(R.id.floating_action_button1);
        itemIcon.setId(R.id.floating_action_button);
        fabIcon.setImageResource(R.drawable.open);
        itemIcon.setImageResource(R.drawable.photo);
        itemIcon1.setImageResource(R.drawable.sound);
        itemIcon2.setImageResource(R.drawable.video);
        listImg.add(itemIcon);
        listImg.add(itemIcon1);
        listImg.add(itemIcon2);

        FloatingAction f = new FloatingAction(this, listImg, fabIcon);
        f.setOnlongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A login key that is null, empty or the text "null" counts as logged out and
                // leads to LoginActivity; otherwise the long press opens ShareActivity with type 0
                // and no file.
                if (myapp.getLoginKey() == null || myapp.getLoginKey().equals("") || myapp.getLoginKey().equals("null")) {
                    startActivity(new Intent(SocialCircleActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(SocialCircleActivity.this, ShareActivity.class);
                    intent.putExtra("type",0);
                    intent.putExtra("nasid",nasid);
                    startActivityForResult(intent, SHARE_REQUSET);
                }
                return false;
            }
        });
        f.setFloatingActionMenuItemClickListener(new FloatingAction.FloatingActionMenuItemClickListener() {
            @Override
            public void onItemselect(int id) {
                if (myapp.getLoginKey() == null || myapp.getLoginKey().equals("") || myapp.getLoginKey().equals("null")) {
                    startActivity(new Intent(SocialCircleActivity.this, LoginActivity.class));
                }else{
                    // A new Dialog is built for each selection and kept in the field, so the
                    // cancel button, a tap on its view, an outside touch or onResume can dismiss
                    // it.
                    dialog = new Dialog(SocialCircleActivity.this, R.style.MyDialogStyleBottom);
                    //点击对话框外部时取消
                    dialog.setCanceledOnTouchOutside(true);

                    Window window = dialog.getWindow();
                    //设置从哪里出现
                    window.setGravity(Gravity.BOTTOM);

                    //应用的目标SDK版本，用于选择权限检查方式
                    final int sdkVersion = getApplicationInfo().targetSdkVersion;//指定动画 效果是从底部推出
                    window.setWindowAnimations(android.R.style.Animation_InputMethod);
                    View dialogView;
                    switch (id) {
                        case R.id.floating_action_button:
                            //弹框
                            dialogView = getLayoutInflater().inflate(R.layout.alert_take_or_choose_pic, null);
                            Button gallery = (Button) dialogView.findViewById(R.id.alert_pic_from_gallery);
                            Button camera = (Button) dialogView.findViewById(R.id.alert_pic_from_camera);
                            Button cancl = (Button) dialogView.findViewById(R.id.alert_pic_cancl);
                            cancl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            //相机的点击事件
                            camera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Below Android M no runtime check is made and the camera
                                    // opens at once. On M or later, the activity's own check is
                                    // used when the app targets M or later, and the support
                                    // PermissionChecker otherwise. A missing permission is
                                    // requested under TAKE_PHOTO, and onRequestPermissionsResult
                                    // opens the camera once it is granted.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (sdkVersion >= Build.VERSION_CODES.M) {
                                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                requestPermissions(new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO);
                                            } else {
                                                startTakePhoto();
                                            }
                                        } else {
                                            if (PermissionChecker.checkSelfPermission(SocialCircleActivity.this,
                                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                requestPermissions(new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO);
                                            } else {
                                                startTakePhoto();
                                            }
                                        }
                                    } else {
                                        startTakePhoto();
                                    }
                                }
                            });
                            //相册的点击事件
                            gallery.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The picked image comes back to onActivityResult under
                                    // CHOOSE_PHOTO.
                                    Intent intentImag = new Intent(Intent.ACTION_PICK, null);
                                    intentImag.setType("image/*");
                                    startActivityForResult(intentImag, CHOOSE_PHOTO);
                                }
                            });
                            dialog.setContentView(dialogView);
                            // The width is set after setContentView and before show, so the bottom
                            // sheet spans the full screen width.
                            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                            dialog.show();
                            break;
                        case R.id.floating_action_button1:
                            //录音
                            dialogView = getLayoutInflater().inflate(R.layout.alert_audio, null);
                            final ImageView  ivrecord = (ImageView) dialogView.findViewById(R.id.iv_audio_record);
                            // A tap anywhere on the dialog's view closes it.
                            dialogView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            ivrecord.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // Uses the same permission branches as the camera button. When
                                    // RECORD_AUDIO is missing it is requested and false is
                                    // returned. onRequestPermissionsResult has no case for
                                    // TAKE_AUDIO, so a grant starts nothing, and the user has to
                                    // long-press again to record.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (sdkVersion >= Build.VERSION_CODES.M) {
                                            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, TAKE_AUDIO);
                                                return false;
                                            }
                                        } else {
                                            if (PermissionChecker.checkSelfPermission(SocialCircleActivity.this,
                                                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, TAKE_AUDIO);
                                                return false;
                                            }
                                        }
                                    }
                                    // If startRecording throws, recorder is set back to null and
                                    // false is returned, so no recording is left half started.
                                    recorder = new Mp3Recorder();
                                    try {
                                        recorder.startRecording();
                                    } catch (IOException e) {
                                        recorder = null;
                                        Toast.makeText(SocialCircleActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }
                                    // Returning true consumes the long press. Recording then runs
                                    // until the finger lifts, which the touch listener below
                                    // handles.
                                    return true;
                                }
                            });
                            dialog.setContentView(dialogView);
                            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                            dialog.show();
                            // Handles the finger going down and coming up on the record icon. The
                            // long press above starts the recording, and the lift ends it.
                            ivrecord.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // The icon's full opacity is restored, then the recording is
                                    // stopped. An exception from stopRecording is reported as a
                                    // recording that was too short, and the method returns without
                                    // sharing.
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        ivrecord.setImageAlpha(255);
                                        try {
                                            recorder.stopRecording();
                                        } catch (Exception e) {
                                            Toast.makeText(SocialCircleActivity.this, "录音时间太短,请重试", Toast.LENGTH_SHORT).show();
                                            return false;
                                        }
                                        if (recorder.getFilePath() == null) {
                                            Toast.makeText(SocialCircleActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // A MediaPlayer is opened only to read the clip's
                                            // length in milliseconds, then released at once.
                                            MediaPlayer player = MediaPlayer.create(SocialCircleActivity.this, Uri.parse(recorder.getFilePath()));
                                            // MediaPlayer.create gives null when it cannot open
                                            // the file. time then stays 0, and the clip is
                                            // rejected as too short.
                                            int time = player != null ? player.getDuration() : 0;
                                            Log.e("time", time + "");
                                            //获取本地音频文件的时长
                                            if (player != null) {
                                                player.release();
                                            }
                                            // A length of -1 is accepted, as is any length of 2000
                                            // ms or more. For example, a 2500 ms clip goes to
                                            // ShareActivity with type 3, while a 1500 ms clip
                                            // shows the too-short toast and its file is not
                                            // shared.
                                            if (time == -1 || time >= 2000) {
                                                Intent intent = new Intent(SocialCircleActivity.this, ShareActivity.class);
                                                intent.putExtra("url", recorder.getFilePath());
                                                intent.putExtra("type", 3);
                                                intent.putExtra("nasid",nasid);
                                                startActivityForResult(intent, SHARE_REQUSET);
                                                recorder = null;
                                            } else {
                                                //如果时长小于两秒
                                                Toast.makeText(SocialCircleActivity.this, "录音时间需要2秒以上,请重试", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        //当用户按下时修改透明度
                                        ivrecord.setImageAlpha(100);
                                    }
                                    // Returning false lets the view go on handling the touch
                                    // itself, which its long-press detection relies on.
                                    return false;
                                }
                            });
                            break;
                        case R.id.floating_action_button2:
                            //视频
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (sdkVersion >= Build.VERSION_CODES.M) {
                                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{Manifest.permission.CAMERA}, TAKE_CAMARA);
                                    } else {
                                        startTakeCameara();
                                    }
                                } else {
                                    if (PermissionChecker.checkSelfPermission(SocialCircleActivity.this,
                                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{Manifest.permission.CAMERA}, TAKE_CAMARA);
                                    } else {
                                        startTakeCameara();
                                    }
                                }
                            } else {
                                startTakeCameara();
                            }
                            break;
                    }
                }
            }
        });
        f.show();
    }
    /**
     * Always writes to the same out_img.jpg in the geecloud folder, so each new photo replaces the
     * last one. This is also why onActivityResult can rebuild the path when the field is null.
     */
    private void startTakePhoto() {
        take_photo_file = new File(directory,"out_img.jpg");
        imageUri= Uri.fromFile(take_photo_file);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(imageUri!=null){
            //指定图片输出地址
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        startActivityForResult(openCameraIntent, TAKE_PHOTO);
    }
    /**
     * CameraActivity is expected to return the recorded file path as a "url" extra, which
     * onActivityResult reads under TAKE_CAMARA.
     */
    private void startTakeCameara() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("type",2);
        intent.putExtra("nasid",nasid);
        startActivityForResult(intent, TAKE_CAMARA);
    }
    /**
     * Fetches one page of posts off the main thread and merges it into list on the main thread.
     * Callers set isshow to false to suppress the progress dialog, and set loadmore to true to
     * append the next page instead of replacing the list.
     */
    private class taskGetMoments extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog pd;
        public boolean isshow = true;
        public boolean loadmore = false;
        private boolean isrequest = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isshow) {
                pd = new ProgressDialog(SocialCircleActivity.this, 0);
                pd.setMessage("正在获取中...请稍候");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                // Even with isshow set, the dialog is only shown while the list is empty, so a
                // refresh over a filled feed runs without it.
                if(list.size()==0) {
                    pd.show();
                }
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("nasid", nasid);
                if (loadmore) {
                    // Load-more asks for the page after the ones held. For example, with 23 posts,
                    // 23/10+1 is page 3 with size 10. With 0 posts it is page 1.
                    jsonObject.put("page", list.size() / 10 + 1);
                    jsonObject.put("size", 10);
                } else {
                    // A refresh reloads everything held in a single page, rounded up to the next
                    // ten. For example, with 23 posts, 23/10*10+10 gives size 30 on page 1, and an
                    // empty list asks for 10.
                    int sizeAll = list.size() / 10 * 10 + 10;
                    jsonObject.put("size", sizeAll);
                    jsonObject.put("page", 1);
                }
                // Returns without a request while this task object is marked as in flight. The
                // flag is cleared again after the call or on any error.
                if (isrequest)
                    return null;
                isrequest = true;
                JSONObject resp = UtilGcNet.doPost("Moments", "getMoments",jsonObject);
                isrequest = false;
                // Only a result of 1 counts as success. Any other result, a JSONException or any
                // other Throwable makes the method return null, which onPostExecute reports with a
                // toast.
                if (1 == resp.getInt("result"))
                    return resp;
            } catch (JSONException e) {
                e.printStackTrace();
                isrequest = false;
            } catch (Throwable e) {
                e.printStackTrace();
                isrequest = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            // Dismisses the dialog and ends the list's load-more and refresh indicators whether or
            // not the fetch worked.
            if (pd != null)
                pd.dismiss();
            lvCircleCircle.stopLoadMore();
            lvCircleCircle.stopRefresh();
            isrequest = false;
            if (res != null) {
                Gson gson = new Gson();
                GetMomentsBean getMomentsBean = gson.fromJson(res.toString(), GetMomentsBean.class);

                List<GetMomentsBean.DataBean.PostlistBean> postlist = getMomentsBean.getData().getPostlist();
                // The total arrives as a string and is parsed here. onLoadMore later compares the
                // list size against it.
                total = Integer.valueOf(getMomentsBean.getData().getTotal());
                if (postlist != null) {
                    // A refresh replaces the held posts with the returned ones, while load-more
                    // appends them. A null postlist leaves the list as it was, but total and the
                    // refresh time are still updated.
                    if(!loadmore) {
                        list.clear();
                    }
                    for (int i = 0; i < postlist.size(); i++) {
                        list.add(postlist.get(i));
                    }
                }
                lvCircleCircle.setRefreshTime(TimeUtil.timeStamp2Date("" + System.currentTimeMillis() / 1000, null));
                // Load-more stays enabled only while fewer posts are held than the reported total.
                // For example, 20 of 35 enables it, and 35 of 35 turns it off.
                lvCircleCircle.setPullLoadEnable(list.size() < Integer.valueOf(getMomentsBean.getData().getTotal()) ? true : false);

                circleAdapter.notifyDataSetChanged();
            }else{
                Toast.makeText(SocialCircleActivity.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Connects the adapter to the shared list and wires pull-to-refresh and load-more to
     * taskGetMoments. An inflated empty_view is shown while there are no posts.
     */
    private void initlvCircle() {
        circleAdapter = new CircleListAdapter(this);
        circleAdapter.setcircleLists(list);
        lvCircleCircle.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh uses the default task settings: full reload, with the dialog only when
                // the list is empty.
                new taskGetMoments().execute();
            }

            @Override
            public void onLoadMore() {
                // Starts an appending fetch only while posts remain on the server. Otherwise the
                // load-more indicator is just stopped.
                if (list.size() < total) {
                    taskGetMoments task = new taskGetMoments();
                    task.loadmore=true;
                    task.execute();
                } else {
                    lvCircleCircle.stopLoadMore();
                }
            }
        });
        lvCircleCircle.setDivider(null);
        lvCircleCircle.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view,lvCircleCircle,false));
        lvCircleCircle.setAdapter(circleAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // TAKE_PHOTO and TAKE_CAMARA serve both as permission request codes and as activity
        // request codes. Any other code, TAKE_AUDIO included, goes to the superclass.
        switch (requestCode) {
            // The camera requests for photo and video. Only the first result is read since one
            // permission is asked each time.
            case TAKE_PHOTO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startTakePhoto();
                }
                break;
            case TAKE_CAMARA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startTakeCameara();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(SocialCircleActivity.this, ShareActivity.class);
                    // The field is null when the activity was rebuilt while the camera was open.
                    // Since startTakePhoto always uses the same file name, the path can be rebuilt
                    // here.
                    if (take_photo_file == null) {
                        take_photo_file = new File(directory,"out_img.jpg");
                    }
                    intent.putExtra("url",take_photo_file.getAbsolutePath());
                    intent.putExtra("type", 1);
                    intent.putExtra("nasid",nasid);
                    startActivityForResult(intent, SHARE_REQUSET);
                }
                break;
            case TAKE_CAMARA:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(SocialCircleActivity.this, ShareActivity.class);
                    // The video path comes from the "url" extra of CameraActivity's result.
                    intent.putExtra("url",data.getStringExtra("url"));
                    intent.putExtra("type", 2);
                    intent.putExtra("nasid",nasid);
                    startActivityForResult(intent, SHARE_REQUSET);
                }
                break;
            case CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    Intent intent = new Intent(SocialCircleActivity.this, ShareActivity.class);
                    // The picked content uri is turned into a file path by Utils.getRealFilePath
                    // before it is passed on as the url.
                    intent.putExtra("url",Utils.getRealFilePath(SocialCircleActivity.this,uri));
                    intent.putExtra("type",1);
                    intent.putExtra("nasid",nasid);
                    startActivityForResult(intent, SHARE_REQUSET);
                }
                break;
            case SHARE_REQUSET:
                if(resultCode==RESULT_OK) {
                    // Only a share that ends with RESULT_OK reloads the feed.
                    shareCallBack();
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        // Any bottom dialog still open is closed when the user returns from the camera, the
        // gallery or the share screen.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio playback in the list whenever the screen is paused. onStop and onDestroy do
        // the same.
        circleAdapter.releasePlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start loads the feed with the progress dialog allowed. Every later start, for
        // example after returning from another screen, reloads the feed without the dialog.
        if (isfirst) {
            isfirst=false;
            new taskGetMoments().execute();
        }else {
            taskGetMoments task = new taskGetMoments();
            task.isshow=false;
            task.execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        circleAdapter.releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        circleAdapter.releasePlayer();
        timer.cancel();
    }
    /**
     * Built as a field when the activity object is created, so it already exists when onCreate
     * passes it to TitleUtil. Logged-out users are sent to LoginActivity, and others see their own
     * user center.
     */
    View.OnClickListener rightTopIconListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (myapp.getLoginKey() == null || myapp.getLoginKey().equals("") || myapp.getLoginKey().equals("null")) {
                startActivity(new Intent(SocialCircleActivity.this, LoginActivity.class));
            } else {
                UserCenterActivity.actionStart(SocialCircleActivity.this, myapp.getMember_name(), myapp.getMember_id(), myapp.getMember_avatar());
            }
        }
    };
    /**
     * Called after a successful share and reloads the whole feed, so the new post appears. The
     * dialog only shows if the list is empty.
     */
    public void shareCallBack(){
        new taskGetMoments().execute();
    }

}
