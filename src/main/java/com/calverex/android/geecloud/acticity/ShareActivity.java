/*
 * Lets the user post text to a "Moments" share endpoint, alone or together with an image, a video
 * or another file whose path, nasid and type arrive as Intent extras. onCreate reads the extras
 * and shows a preview that depends on the type. The send button then starts taskShare directly for
 * types 0 and 1, or starts taskUploadFile for types 2 and 3. taskUploadFile uploads the file
 * first, stores the returned path in uplordUrl and then chains into taskShare. Both tasks work on
 * the activity's fields and on a single ProgressDialog.
 */
package com.calverex.android.geecloud.acticity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calverex.android.R;
import com.calverex.android.common.SystemHelper;
import com.calverex.android.geecloud.Bean.UploadFileBean;
import com.calverex.android.geecloud.Util.TitleUtil;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {


    private int type;//类型图片、视频、语音、其他
    private String nasid = "";
    private String localUrl;//本地URl
    /**
     * Stays empty until taskUploadFile succeeds; taskShare sends it as "url" for types 2 and 3.
     */
    private String uplordUrl = "";//上传后的URL
    /**
     * Built from the "url" extra; taskShare attaches it for type 1 and taskUploadFile uploads it.
     */
    private File outputfile;
    /**
     * Shared by both tasks, so in the upload chain it stays on screen from the file upload until
     * the share finishes.
     */
    private ProgressDialog pd;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();

    @InjectView(R.id.et_sharecontent)
    EditText etSharecontent;
    @InjectView(R.id.iv_send_share)
    ImageView ivSendShare;
    @InjectView(R.id.bt_send_share)
    Button btSendShare;
    @InjectView(R.id.activity_share)
    LinearLayout activityShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ButterKnife.inject(this);
        pd = new ProgressDialog(this, 0);
        TitleUtil.initTitle(this, false, true, " ", null, null, -1);

        Intent intent = getIntent();
        localUrl = intent.getStringExtra("url");
        nasid = intent.getStringExtra("nasid");
        type = intent.getIntExtra("type", 0);
        // new File(null) throws a NullPointerException, which is swallowed here, so outputfile
        // stays null when the "url" extra is missing.
        try {
            outputfile = new File(intent.getStringExtra("url"));
        } catch (Exception e) {
        }

        // Type 0 hides the preview, types 1 and 2 show a 200x200 thumbnail that is also kept in
        // bitmap, and type 3 shows a fixed drawable. Any other value leaves the view as the layout
        // defines it.
        switch (type) {
            case 0:

                ivSendShare.setVisibility(View.GONE);
                break;
            case 1:
                bitmap = getImageThumbnail(localUrl, 200, 200);
                ivSendShare.setImageBitmap(bitmap);
                break;
            case 2:
                bitmap = getVideoThumbnail(localUrl, 200, 200, 1);
                ivSendShare.setImageBitmap(bitmap);
                break;
            case 3:
                ivSendShare.setImageResource(R.drawable.img_yy);
                break;
        }

    }

    /**
     * Only set for types 1 and 2; for type 2 taskShare later writes it to disk as the attachment.
     */
    Bitmap bitmap;

    /**
     * A post goes out only when the text is non-empty (a string of spaces still counts). Type
     * values outside 0 to 3 make the click do nothing.
     */
    @OnClick(R.id.bt_send_share)
    void Onclick(View view) {
        String content=etSharecontent.getText().toString();
        if(!content.isEmpty()){
        switch (type) {
            case 1:
            case 0:
                new taskShare().execute();
                break;
            case 2:
            case 3:
                new taskUploadFile().execute();
                break;
        }}else{
            Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes in two passes so that the full-size image is never loaded. The first pass reads only
     * the size. The sample size is the smaller of the two integer ratios, which keeps both sides
     * at least as large as the target. For example, 1000x800 gives ratios 5 and 4, so 4 is used
     * and the decode is about 250x200. extractThumbnail then scales and crops that to exactly
     * 200x200. Images smaller than the target give 0, which is raised to 1.
     */
    private Bitmap getImageThumbnail(String imagePath, int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
        // outHeight.
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        // 计算缩放比
        options.inJustDecodeBounds = false;
        int h = options.outHeight;
        int w = options.outWidth;

        int beWidth = w / width;
        int beHeight = h / height;
        int be = 0;
        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds设为false
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        // 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * kind is passed straight to createVideoThumbnail; the frame it returns is then scaled and
     * cropped to width by height.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                     int kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bitmap;
    }

    /**
     * Builds a JSON body with content, type and nasid and posts it to Moments/Share; any
     * attachment and "url" depend on the type.
     */
    private class taskShare extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("正在上传...请稍候");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", etSharecontent.getText().toString());
                jsonObject.put("type", type);
                jsonObject.put("nasid", nasid);
                JSONObject resp = null;
                // Type 1 attaches the original file. Type 2 attaches a JPEG of the preview frame
                // and adds the uploaded url. Type 3 sends only the url. Type 0 sends text only.
                if(type==1){
                    resp=UtilGcNet.doPost("Moments", "Share", jsonObject, outputfile);
                }else
                if (type == 2) {
                    // The same Thumbnail.jpg under the external storage "geecloud" folder is
                    // overwritten on each video share.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/geecloud", "Thumbnail.jpg");
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    jsonObject.put("url", uplordUrl);
                    resp = UtilGcNet.doPost("Moments", "Share", jsonObject, file);
                } else if (type == 3) {
                    jsonObject.put("url", uplordUrl);
                    resp = UtilGcNet.doPost("Moments", "Share", jsonObject);
                }else if(type==0){
                    resp = UtilGcNet.doPost("Moments", "Share", jsonObject);
                }

                // resp stays null for a type outside 0 to 3, so onPostExecute reports a failure.
                return resp;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject res) {
            pd.dismiss();
            // optInt gives 0 when "result" is missing, so only an explicit 1 counts as success,
            // returns RESULT_OK to the caller and closes the screen.
            if (res != null && res.optInt("result") == 1) {
                setResult(Activity.RESULT_OK);
                Toast.makeText(ShareActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ShareActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads outputfile alone, with no JSON body, to Moments/uploadFile.
     */
    private class taskUploadFile extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("正在上传...请稍候");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject object = null;
            try {
                object = UtilGcNet.doPost("Moments", "uploadFile", null, outputfile);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return object;
        }

        /**
         * On success the dialog is deliberately left open, because the chained taskShare shows it
         * again and dismisses it itself. getInt throws when "result" is missing; that case and a
         * Gson parse error both only close the dialog, with no toast.
         */
        @Override
        protected void onPostExecute(JSONObject res) {
            try {
                if (res != null && 1 == res.getInt("result")) {
                    Gson gson = new Gson();
                    UploadFileBean bean = gson.fromJson(res.toString(), UploadFileBean.class);
                    // Gson maps the whole response onto UploadFileBean, and the server path under
                    // data.file_path becomes the "url" for the share.
                    uplordUrl = bean.getData().getFile_path();
                    new taskShare().execute();
                } else {
                    Toast.makeText(ShareActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                pd.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                pd.dismiss();
            }
        }
    }
}
