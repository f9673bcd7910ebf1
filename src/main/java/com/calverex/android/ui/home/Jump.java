/*
 * Turns an advert's type and data strings into a screen launch. The jump overloads fill a missing
 * title or image URL with "" and attach a click listener to a view. goJump, run on click, picks
 * the target screen by the type string and starts it through the Context given to the constructor.
 * A "module" type carries JSON with HTML-escaped quotes, which Gson parses into an activity class
 * name and optional query fields. Any other type string launches nothing.
 */
package com.calverex.android.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.calverex.android.geecloud.acticity.WebActivity;
import com.calverex.android.ui.article.ArticleActivity;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.type.NewTabActivity;

/**
 * banner跳转类
 *
 */
public class Jump {
    /**
     * Used for every launch; the url branch casts it to Activity, so an Activity is needed there.
     */
    private Context context;
    private Gson gson;
    public Jump(Context context) {
        this.context=context;
        gson=new Gson();
    }
    /**
     * Shortest form: title and image URL both become "".
     */
    public void jump(View imageView, final String type, final String data) {
        jump(imageView,type,data,"");
    }
    public void jump(View imageView,final String type,final String data,final String title){
        jump(imageView,type,data,title,"");
    }
    /**
     * The listener captures the values passed now, and a later call on the same view replaces it.
     */
    public void jump(View view,final String type,final String data,final String title,final String imgurl){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                goJump(type, data,imgurl,title);
            }
        });
    }
    /**
     * type must be non-null because equals is called on it.
     */
    public void goJump(String type, String data, String imgurl, String title){
        if (type.equals("module")){
            // Restores escaped quotes before parsing, e.g. {&quot;a&quot;:1} becomes {"a":1}.
            ModuleBeen module=gson.fromJson(data.replaceAll("&quot;","\""),ModuleBeen.class);
            Intent intent = null;
            try {
                // The activity is looked up by its fully qualified class name; an unknown name is
                // caught and printed, and nothing starts.
                intent = new Intent(context, Class.forName(module.getAndroid().getActivity()));
                if(module.getAndroid().getParam()!=null){
                    // The param's c, a and id values become query fields of a fixed endpoint,
                    // passed on as the "url" extra.
                    String moduleDate="http://203.0.113.10/calveRex/Wap/index.php?c="+module.getAndroid().getParam().getC()+"&a="+module.getAndroid().getParam().getA()+"&id="+module.getAndroid().getParam().getId();
                    intent.putExtra("url",moduleDate);
                }
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }else if (type.equals("keyword")){
            Intent intent = new Intent(context, NewTabActivity.class);
            intent.putExtra("keyword",data);
            intent.putExtra("gc_name", data);
            context.startActivity(intent);
        }else if (type.equals("special")){
            Intent intent = new Intent(context, SpecilalActivityGee.class);
            intent.putExtra("special_id", data);
            context.startActivity(intent);
        }else if (type.equals("goods")){
            Intent intent = new Intent(context, M6DetailsActivity.class);
            intent.putExtra("goods_id", data);
            context.startActivity(intent);
        }else if (type.equals("url")){
            String url=data;
            // URLs containing this host path open in WebActivity for a result with request code
            // 1000.
            if(url.contains("m.mall.example/acdsite")){
                WebActivity.actionStartForResult((Activity) context,url,true,1000,imgurl);
            }else {
                // Example: ".../special.html?id=3" becomes ".../special.html?id=3&client=app".
                if (url.contains("special.html")) {
                    url = url + "&client=app";
                }
                Intent intent = new Intent(context, SubjectWebActivity.class);
                intent.putExtra("data", url);
                intent.putExtra("title", title);
                intent.putExtra("imgurl", imgurl);
                context.startActivity(intent);
            }
        }else if (type.equals("article")){
            Intent intent = new Intent(context, ArticleActivity.class);
            intent.putExtra("article_id", data);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }
}
