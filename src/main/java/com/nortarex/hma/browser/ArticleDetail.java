/*
 * Shows one article fetched by its id. onCreate reads the "id" extra, binds the views and the back
 * button, then posts an "article_info" request through NetWork. The shared handler gets the reply
 * as message ARTICLE, or as a network status code, and fills the title, author, date and WebView
 * from the JSON. The three init calls must run in this order, because initdata starts a request
 * whose reply writes into the views that initView looks up.
 */
package com.nortarex.hma.browser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.NetWork;
import com.syratec.www.hma.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetail extends Activity {
	
	private TextView author, date, title;
	private Button back;
	private WebView webView;
	private Bundle bundle;
	private TextView tv_title;
	private String articleId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_detail);
		
		bundle = getIntent().getExtras();
		articleId = bundle.getString("id");
		System.out.println(articleId);
		initView();
		initListerner();
		initdata();
	}
	
	private void initdata() {
		tv_title.setText("文章详情");
		RequestParams params = new RequestParams();
		params.put("part", "article_info");
		// articleId must parse as a decimal integer, or parseInt throws NumberFormatException and
		// onCreate fails before any request is sent.
		params.put("articleId", Integer.parseInt(articleId));
		NetWork.post(
				getResources().getString(R.string.main_url)
						+ "interface/hma/get.php", params, handler, ARTICLE);
	}

	private void initListerner() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.date);
		tv_title = (TextView) findViewById(R.id.tvTitle);
		back = (Button) findViewById(R.id.btnBack);
		author = (TextView) findViewById(R.id.author);
		webView = (WebView) findViewById(R.id.webView1);
		// Sets the fallback encoding the WebView uses for content that declares no charset.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The network status cases only show a toast and leave the article views blank.
			case NetWork.NETWORK_NULL:
				// no network available
				Toast.makeText(getApplicationContext(), R.string.network_no,
						Toast.LENGTH_LONG).show();
				break;
			case NetWork.NETWORK_ERROR:
				// request failed
				Toast.makeText(getApplicationContext(), R.string.network_fail,
						Toast.LENGTH_LONG).show();

				break;

			// Matches the what value passed to NetWork.post in initdata, so only the article reply
			// reaches this branch.
			case ARTICLE:
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject((String)msg.obj);
					// Only the string "1" counts as failure. A missing "code" key makes get throw
					// JSONException, which ends in the parse-failure toast below.
					if (jsonObject.get("code").equals("1")) {
						Toast.makeText(ArticleDetail.this, "文章获取失败!",
								Toast.LENGTH_SHORT).show();
					} else {
						
						title.setText(jsonObject.getString("title"));
						author.setText(jsonObject.getString("author"));
						date.setText(jsonObject.getString("date"));
						// The null base and history URLs mean the HTML from "content" is rendered
						// on its own as UTF-8 text/html.
						webView.loadDataWithBaseURL(null,
								jsonObject.getString("content"), "text/html",
								"utf-8", null);

					}
				} catch (JSONException e) {
					Toast.makeText(ArticleDetail.this, "文章内容解析失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
		}

	};
	private final int ARTICLE = 4;

}
