/*
 * Lets the user type a phone number and request a coupon from the server. A click on the button
 * checks the number, stores it and a freshly obtained key in fields, and then getYouHuiPost sends
 * both as JSON in one POST body parameter. A spinner dialog is shown for the duration of the
 * request. The callbacks toast either a network-failure notice or the server's "msg" text, and
 * close the dialog if it is still open. initView must run before any click, because it creates the
 * HTTP client, the Gson instance and the dialog that the request uses.
 */
package com.vallelor.dangao.youhuiquan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.HuaStringTools;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.MD5Tools;
import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取优惠券页面
 */
public class GetYouHuiQuanActivity extends Activity {
    private EditText getPhoneEt;
    private Button getBn;
    private BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;
    private Gson gson;
    private ProgressDialog progressDialog;
    /**
     * Set on each valid click and read by getYouHuiPost, so a request always carries the number
     * typed at the moment of its click.
     */
    private String phone;
    private ImageView backIv;
    private String key;


    /**
     * initView runs before the listeners are attached, so the objects that getYouHuiPost needs
     * already exist by the time any click can happen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_youhuiquan);
        initView();
        getPhoneEt = (EditText) findViewById(R.id.et_get_phone);
        getBn = (Button) findViewById(R.id.bn_get_phone);
        backIv = (ImageView) findViewById(R.id.iv_getyhq_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = getPhoneEt.getText().toString();
               // A number that fails the check only produces a toast, and no request is sent.
               if (!HuaStringTools.isMobileNO(phone)){
                   Toast.makeText(GetYouHuiQuanActivity.this, "号码输入不正确", Toast.LENGTH_SHORT).show();
               }else {
                   // The key is fetched anew on every valid click and stored in a field before
                   // posting, because getYouHuiPost reads it from that field rather than from a
                   // parameter.
                   key = MD5Tools.getkey();
                   getYouHuiPost();
               }
            }
        });

    }

    private void initView() {
        httpUtils = new HttpUtils();
        bitmapUtils = new BitmapUtils(this);
        gson = new Gson();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(true);

    }

    /**
     * Each click starts its own request, and every callback closes the shared dialog only if it is
     * still showing.
     */
    private void getYouHuiPost() {
        progressDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("key", key);
        RequestParams params = new RequestParams();
        // The server receives a single form field, "jsonstr", whose value is a JSON object with
        // "phone" and "key" members.
        params.addBodyParameter("jsonstr", gson.toJson(map));
        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.GET_YOUHUIQUAN, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(GetYouHuiQuanActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                // The dialog is cancelable, so the user may already have closed it.
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogTagTools.logShuChu(responseInfo.result);
                try {
                    // If the body is not JSON or has no "msg", the exception is only printed and
                    // no toast appears, but the dialog is still closed because that check sits
                    // outside the try.
                    JSONObject jb = new JSONObject(responseInfo.result);
                    Toast.makeText(GetYouHuiQuanActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
    }
}
