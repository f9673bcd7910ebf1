/*
 * Lazily created shared holder for a URL; murl is static, so every instance reads and writes one
 * value.
 */
package lib;

public class ShareUrl {
    public static String  murl;
    public static ShareUrl shareUrl;

    public void setUrl(String url){
        this.murl = url;
    }

    public String getUrl(){
        return murl;
    }
    public static ShareUrl getShareUrl(){
        if(shareUrl==null){
            shareUrl = new ShareUrl();
        }
        return shareUrl;
    }

}
