/*
 * Builds and opens a Umeng share board for QQ, Weixin and Weixin moments, then reports a
 * successful share to the shop server to add points. getUmShare returns one lazily created
 * instance. init must run before openShare, because init creates shareAction and records the url
 * that addPoint later sends. On a successful share the callback shows a toast and calls addPoint,
 * while failure and cancel only show a toast.
 */
package lib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UMShare {
    public ShareAction shareAction;
    private static UMShare umShare;
    private String url;
    /**
     * Default body text used by the four-argument init; changing it affects later calls.
     */
    public String shareContent = "示例商城特惠商品";
    private Activity context;
    private ShareUrl shareUrl;

    private int counter = 0;
    public static UMShare getUmShare(){
        if(umShare==null){
            umShare = new UMShare();
        }
        return umShare;
    }

    public void init(final Activity context, String title, final String url, String imgurl) {
        // Delegates with the current shareContent field as the body text.
        init(context,title,url,imgurl,shareContent);

    }

    public void init(Activity context, String title, final String url, String imgurl, String shareContent) {
        // Kept for addPoint, which posts the url of the most recent init as the share content.
        this.url = url;
        shareAction = new ShareAction(context);

        // Null or empty titles fall back to a fixed default title.
        if(title==null|| title.equals("")){
            title = "来自示例商城";
        }

        UMImage image = new UMImage(context, imgurl);

        shareAction.withText("hello")
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .withTargetUrl(url)
                .withText(shareContent)
                .withTitle(title)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(context,"分享成功",Toast.LENGTH_SHORT).show();
                        addPoint(context);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(context,"分享失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(context,"分享取消",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void openShare(Activity context, boolean showboard) {
        this.context = context;
        // True on Android 6.0+ when either storage permission is missing. In that case the
        // permissions are requested with request code 1 and the board is not opened, so the caller
        // must call openShare again once they are granted.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)
                ) {
            context.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            shareAction.open();
        }
    }

    private void addPoint(Activity context){
        String url = "http://m.shop.example/mobile/index.php?act=member_index&op=point_add";
        // The debug endpoint differs only by port.
        if(HttpHelper.isDebug){
            url = "http://m.shop.example:18012/mobile/index.php?act=member_index&op=point_add";
        }

        // Assumes the activity's application is MyApp; the cast fails otherwise.
        MyApp myApp = (MyApp)context.getApplication();
        MyHttp<String> myHttp = new MyHttp<String>();

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("state", "4");
        params.addBodyParameter("content", this.url);
        // The callbacks are empty, so the response and any failure have no visible effect.
        myHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }
}
