package com.weldabex.faceverify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.lib.MyWebChromeClient;

/**
 * Shows the H5 face-verify page in a WebView over the game. The page's file chooser goes through
 * MyWebChromeClient. The WebView is removed once the page reaches the close URL.
 */
public class TxH5FaceVerifyUtils {
    private static TxH5FaceVerifyUtils sInstance = null;
    private Activity mActivity = null;
    private MyWebChromeClient mChromeClient = null;
    private WebView mWebView = null;

    public static TxH5FaceVerifyUtils getInstance() {
        if (sInstance == null) {
            sInstance = new TxH5FaceVerifyUtils();
        }
        return sInstance;
    }

    /**
     * The chrome client is made once here, since it registers itself for activity results.
     */
    public void init(Activity activity) {
        mActivity = activity;
        mChromeClient = new MyWebChromeClient(activity);
    }

    public void startVerify(String url, final String close) {
        closeVerify();
        WebView webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(mChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(close)) {
                    closeVerify();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.startsWith(close)) {
                    closeVerify();
                }
            }
        });
        mActivity.addContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        mWebView = webView;
    }

    private void closeVerify() {
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
