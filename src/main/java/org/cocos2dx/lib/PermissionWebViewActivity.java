/*
 * Shows a web page with a title bar and a back button that closes the activity. The title and
 * address come from the launching intent's "title" and "url" extras, and a built-in address is
 * used when there are no extras. Links tapped inside the page open in the same WebView instead of
 * leaving the app.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PermissionWebViewActivity extends Activity {

    Activity webActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity_webview);
        webActivity = this;

        WebView wv = findViewById(R.id.permission_window_webview);
        String url = "http://www.163.com";
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        if(null != extras){
            String title = extras.getString("title");
            // Overrides the built-in address whenever any extras are present, whether or not this
            // key is set.
            url = extras.getString("url");//获取url
            ((TextView)findViewById(R.id.permission_proto_title)).setText(title);
            Log.d("webview", "extrainfo:" + title);
            Log.d("webview", "extrainfo:" + url);
        }

        wv.loadUrl(url);
        // 重写 shouldOverrideUrlLoading 方法，使点击链接后不使用其他的浏览器打开。
        wv.setWebViewClient(new WebViewClient(){

            // 重写此方法表明点击网页里面的链接还是在当前的WebView里跳转，不跳转到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // 返回true表示链接已由此处自行处理
                return true;
            }
        });
        findViewById(R.id.permission_window_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // webActivity is this activity, so this closes the page and returns to whatever
                // started it.
                webActivity.finish();
            }
        });
    }

}
