/*
 * Lets the user choose a delivery date in a web page and then a time slot in a native screen, and
 * returns both to the caller. onCreate loads a page whose URL is URLString.PEISONG_DATA followed
 * by the incoming "data" extra, and exposes JavaScriptObject to it as "myObj". The page calls
 * setDate, which keeps the date in datas and opens SelectTimeActivity with request code 11.
 * onActivityResult then keeps the returned time and finishes with RESULT_OK, carrying "data" (the
 * date) and "time".
 */
package com.vallelor.dangao.orderabout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

public class AddTimeActivity extends Activity {
    private WebView timeWv;
    private int year;
    private int month;
    private int dayOfMonth;
    /**
     * Value of the launching intent's "data" extra, appended as-is to the page URL.
     */
    private String oldData;
    private String datas;
    private String time;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_time);
        oldData = getIntent().getStringExtra("data");
        timeWv = (WebView) findViewById(R.id.wv_order_addtime);

        // The back key first walks back through the page history; only when there is nothing to go
        // back to does it return false, so the activity handles back normally.
        timeWv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && timeWv.canGoBack()) {
                    timeWv.goBack();
                    return true;// 已处理
                }
                return false;
            }
        });

        WebSettings webSettings = timeWv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The page can reach this object only because JavaScript is enabled above.
        timeWv.addJavascriptInterface(new JavaScriptObject(), "myObj");// 设置调用js函数
        timeWv.setWebViewClient(new WebViewClient());

        timeWv.loadUrl(URLString.PEISONG_DATA + oldData);
    }

    /**
     * Builds the same result intent that onActivityResult builds, from the current datas and time.
     */
    public void setTimeBack() {
        Intent intent = new Intent();
        intent.putExtra("data", datas);
        intent.putExtra("time", time);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class JavaScriptObject {
        private JavaScriptObject() {
        }

        @JavascriptInterface
        public void setDate(String riqi) {
            datas = riqi;
            Intent intent = new Intent(AddTimeActivity.this, SelectTimeActivity.class);
            intent.putExtra("date", riqi);
            startActivityForResult(intent, 11);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the user backing out of the slot list, keeps this screen open
        // so a different date can be picked; requestCode is not checked.
        if (resultCode == RESULT_OK) {
            time = data.getStringExtra("time");
            Intent intent = new Intent();
            intent.putExtra("data", datas);
            intent.putExtra("time", time);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    public void onbaack(View view) {
        finish();
    }
}
