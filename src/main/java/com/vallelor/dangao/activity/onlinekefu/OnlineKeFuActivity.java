/*
 * Shows the web page at the static MainActivity.mzxk address in a JavaScript-enabled WebView and
 * keeps every link the page follows inside that same view; onbaack closes the screen.
 */
package com.vallelor.dangao.activity.onlinekefu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallelor.dangao.main.MainActivity;
import com.ixnemex.dingxianhua.R;

public class OnlineKeFuActivity extends Activity {
    private WebView kefuWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_53_kefu);
        kefuWv = (WebView) findViewById(R.id.wv_kefu);
        kefuWv.getSettings().setJavaScriptEnabled(true);
        // Loading the URL in kefuWv and returning true keeps navigation in this WebView instead of
        // handing links to another app.
        kefuWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                kefuWv.loadUrl(url);
                return true;
            }
        });
        kefuWv.loadUrl(MainActivity.mzxk);
    }

    // 返回
    public void onbaack(View view) {
        finish();
    }
}
