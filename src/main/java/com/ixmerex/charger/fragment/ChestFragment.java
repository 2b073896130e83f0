/*
 * Shows a web page inside the fragment, set up through getInstance arguments. onCreate reads the
 * title, base URL and rid from the Bundle. Each onCreateView sets the parent activity's centred
 * title and loads the URL with uid, token and crid query parameters appended. The WebViewClient
 * keeps link navigation inside the same WebView, and it and the WebChromeClient only log progress,
 * starts, finishes and errors.
 */
package com.ixmerex.charger.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.log.YLog;

public class ChestFragment extends BaseFragment {
    private ViewGroup rootView;
    private WebView webView;
    private String titleName;
    private String url;
    private int rid =0;
    private static final String TAG_ARGUE_TITLE = "title";

    private static final String TAG_ARGUE_URL = "url";

    private static final String TAG_ARGUE_RID = "rid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleName = getArguments().getString(TAG_ARGUE_TITLE);
        url = getArguments().getString(TAG_ARGUE_URL);
        rid = getArguments().getInt(TAG_ARGUE_RID);
        YLog.writeLog("参数："+"url="+url);
    }

    /**
     * Passing values through setArguments lets onCreate read them back, including when the system
     * recreates the fragment.
     */
    public static ChestFragment getInstance(String title,String url,int rid) {
        ChestFragment fragment = new ChestFragment();
        Bundle args = new Bundle();
        args.putString(TAG_ARGUE_TITLE, title);
        args.putString(TAG_ARGUE_URL, url);
        args.putInt(TAG_ARGUE_RID,rid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is detached from its old parent and reused instead of re-inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.activity_declaration, container, false);
        }
        // Runs on every view creation, so the title is reset and the page reloads each time.
        initView();
        return rootView;
    }

    private void initView() {
        mParentAty.set_Title_Text_Center(titleName);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        String uid = SharedUtils.getUid(mContext);
        String token = SharedUtils.getToken(mContext);
        // The logged address leaves out the token appended on the next line.
        YLog.writeLog("webSite:" + url + "?uid=" + uid);
        webView.loadUrl(url + "?uid="+uid+"&token="+token+"&crid="+rid);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                YLog.writeLog("页面加载中，请稍候..." + newProgress + "%");
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                YLog.writeLog("加载开始");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                YLog.writeLog("加载完成");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                YLog.writeLog("加载开始");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                YLog.writeLog("加载错误");
            }
        });

    }

    /**
     * Shows a string passed in from page script as a short toast, using the Context given at
     * construction.
     */
    private class JsInterface {//Context对象在初始化时传入

        private Context mContext;

        public JsInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String name) {
            Toast.makeText(mContext, name, Toast.LENGTH_SHORT).show();
        }
    }
}
