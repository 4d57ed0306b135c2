package cn.pelderix.meetoftuhao.module.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page in the app: the URL in extra "html" (sent with the Referer in extra "referer" when
 * given), or the HTML in extra "mAliH5PayUrlData"; extra "title" names the screen. Links open in
 * the same view.
 */
public class EmbedHtmlActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_embed_html);
		TopDefaultView top = new TopDefaultView(this, findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, getIntent().getStringExtra("title"));
		top.leftBtn.setOnClickListener(v -> finish());
		webView = (WebView) findViewById(R.id.embed_html_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String data = getIntent().getStringExtra("mAliH5PayUrlData");
		if (data != null) {
			webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
			return;
		}
		String url = getIntent().getStringExtra("html");
		String referer = getIntent().getStringExtra("referer");
		Map<String, String> headers = new HashMap<String, String>();
		if (!TextUtils.isEmpty(referer)) headers.put("Referer", referer);
		if (url != null) webView.loadUrl(url, headers);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) webView.goBack();
		else super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
