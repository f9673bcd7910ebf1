/*
 * Shows one article: onCreate reads the title and article_id extras, binds the views, then
 * requests the article asynchronously. The callback fills in the title, a formatted update time
 * and the HTML body in a WebView, and shows a toast if any step of that fails.
 */
package com.calverex.android.ui.article;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ArticlesDetails;
import com.calverex.android.model.ResponseData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleActivity extends Activity{

	private RelativeLayout imageBack;
	
	private TextView titleView;
	// 文章标题
	private TextView txtArticle_title;
	// 文章更新时间
    private TextView txtArticle_time;
    // 文章内容
    private WebView webArticle_content;
    
    private WebSettings webSettings;
    
    // 文章id
    private String articles_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.article_details_view);
		
		// getExtras() is used without a null check, so the launching intent must carry extras that
		// include "article_id".
		Bundle bundle = this.getIntent().getExtras();
		String title=bundle.getString("title");
		
		this.titleView=(TextView)this.findViewById(R.id.title_text);
		// If the title extra is missing or empty, the layout's default header text stays.
		if(title!=null && !(title.equals(""))){
			titleView.setText(title);
		}
		
		txtArticle_title=(TextView)findViewById(R.id.article_title);
		txtArticle_time=(TextView)findViewById(R.id.article_time);
		webArticle_content=(WebView)findViewById(R.id.article_content);
		
		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new OnClickImageView());
		// 获取article_id
		articles_id = this.getIntent().getExtras().getString("article_id");
		// The request is sent only after the views are bound, because the callback writes into
		// them.
		loadingArticleDetailsData(articles_id);
	}

	private class OnClickImageView implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ArticleActivity.this.finish();
		}

	}

	private void loadingArticleDetailsData(String articles_id) {
		String url_one="http://m.mall.example:80/mobile/index.php?act=article&op=article_show&article_id=";
		String url=url_one+articles_id;
		RemoteDataHandler.asyncGet3(url, new RemoteDataHandler.Callback(){
			
			@Override
			public void dataLoaded(ResponseData data) {
				// Any code other than 200 leaves the views unchanged and shows no message.
				if(data.getCode()==200){
					try{
						String json = data.getJson();
						ArticlesDetails articlesdetails=ArticlesDetails.newInstanceList(json);
						//将返回的时间戳转换成标准时间格式
						SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss ");
						//组装内容
						String url_head="http://test.mall.example/data/upload/shop/editor/20150619091250_75983.jpg";
						// Adding an inline width style to every img tag makes images scale to the
						// WebView's width.
						String Article_content = articlesdetails.getArticle_content().replace("<img", "<img style='"+"width:"+"100%" + "'");
						txtArticle_title.setText(articlesdetails.getArticle_title());
						// The article time is read as seconds, so it is multiplied by 1000 for
						// Date's milliseconds; "1434700000" becomes 1434700000000L. A value that
						// is not numeric throws, and the toast below is shown.
						txtArticle_time.setText(formatter.format(new Date(Long.parseLong(articlesdetails.getArticle_time()) * 1000L)));
						// The base URL is used to resolve relative links and image paths in the
						// content.
						webArticle_content.loadDataWithBaseURL(url_head,Article_content, "text/html", "utf-8", null);
						// 适应屏幕
						webSettings=webArticle_content.getSettings();
						// NARROW_COLUMNS fits text columns to the screen width.
						webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
					}catch(Exception e){
						Toast.makeText(ArticleActivity.this, "文章暂时无法加载", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
	}
	

    
}
