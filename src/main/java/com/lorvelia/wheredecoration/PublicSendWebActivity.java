package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页：打开 extra "url"（推送时为 "href"），标题为 extra "title"
 */
public class PublicSendWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publicsendweb);
		String url = getIntent().getStringExtra("url");
		if (url == null) {
			url = getIntent().getStringExtra("href");
		}
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			((TextView) findViewById(R.id.tv_message)).setText(title);
		}
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ScreenSwitch.finish(PublicSendWebActivity.this);
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
