/*
 * Shows a web page inside a WebView under a given title. Callers build it through getInstance,
 * which puts the title and URL in the arguments. onCreate reads them back, and each onCreateView
 * runs initView to set the title, enable JavaScript, keep link navigation inside the WebView and
 * load the URL.
 */
package com.ixmerex.charger.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.log.YLog;

public class DeclarationFragment extends BaseFragment {

	private static final String TAG_ARGUE_TITLE = "title";
	private static final String TAG_ARGUE_URL = "url";

	private ViewGroup rootView;

	private String titleName;

	private String url;

	private WebView webView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is null unless the fragment was created through getInstance or had
		// arguments set.
		titleName = getArguments().getString(TAG_ARGUE_TITLE);
		url = getArguments().getString(TAG_ARGUE_URL);
	}

	public static DeclarationFragment getInstance(String title, String url) {
		DeclarationFragment fragment = new DeclarationFragment();
		Bundle args = new Bundle();
		args.putString(TAG_ARGUE_TITLE, title);
		args.putString(TAG_ARGUE_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and detached from any old parent before it is returned
		// again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.activity_declaration, container, false);
		}
		// Runs on every view creation, so the client is installed again and the page reloads each
		// time.
		initView();
		return rootView;
	}

	private void initView() {
		mParentAty.set_Title_Text_Center(titleName);
		webView = (WebView) rootView.findViewById(R.id.web_view);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			// 所有链接都在当前WebView中打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every clicked link in this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				YLog.writeLog("加载完成");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Errors are only logged; nothing is shown to the user.
				YLog.writeLog("加载错误");
			}
		});
		webView.loadUrl(url);
	}

}
