/*
 * Changes the signed-in user's password. onClick checks the three text fields and, only when all
 * are filled and the two new entries match, reads the account ID and name from
 * MainActivity.userInfo and calls changePassword. changePassword posts the old and new password as
 * one JSON form field and closes the screen when the server answers with status 1.
 */
package com.vallelor.dangao.fragment.my.two;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.main.MainActivity;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 修改密码
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {
    private EditText nowEt;
    private EditText newEt;
    private EditText newsEt;
    private Button okBn;

    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    private Gson gson;
    private ProgressDialog progressDialog;

    /**
     * Filled by onClick just before changePassword, which reads them when building the request.
     */
    private String HuserID;
    private String Husername;
    private String oldpass;
    private String newpass;
    /**
     * The repeated new password; it is compared with newpass but never sent.
     */
    private String newpasss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Creates the HTTP client, Gson and dialog that changePassword needs, so it has to run
        // before the button can be pressed.
        initView();
        //找控件
        nowEt = (EditText) findViewById(R.id.et_changepass_now);
        newEt = (EditText) findViewById(R.id.et_changepass_new);
        newsEt = (EditText) findViewById(R.id.et_changepass_news);
        okBn = (Button) findViewById(R.id.bn_changepass_ok);
        //设置监听
        okBn.setOnClickListener(this);
    }

    private void initView() {
        httpUtils = new HttpUtils();                     //第三方网络请求
        bitmapUtils = new BitmapUtils(this);             //加载显示 图片，优化三级缓存
        gson = new Gson();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        // The view is not checked, so any view given this listener would trigger the same checks;
        // only okBn is given it.
        oldpass = nowEt.getText().toString();
        newpass = newEt.getText().toString();
        newpasss = newsEt.getText().toString();

        // Checks run in this order and only the first failing one is reported: new, confirm, old,
        // then equality. For example, new "abc" with confirm "abd" and a filled old password shows
        // the mismatch message and sends nothing.
        if (newpass.isEmpty()) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else if (newpasss.isEmpty()) {
            Toast.makeText(this, "请确认新密码", Toast.LENGTH_SHORT).show();
        } else if (oldpass.isEmpty()) {
            Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
        } else if (!newpass.equals(newpasss)) {
            Toast.makeText(this, "两次密码不一致，请确认", Toast.LENGTH_SHORT).show();
        } else {
            HuserID = MainActivity.userInfo.getHuserID();
            Husername = MainActivity.userInfo.getHusername();

            changePassword();
        }
    }

    /**
     * 修改密码
     */
    private void changePassword() {
        progressDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("HuserID", HuserID);                  //用户ID
        map.put("Husername", Husername);            //用户名
        map.put("oldpass", oldpass);                    //旧密码
        map.put("newpass", newpass);                 //新密码
        RequestParams params = new RequestParams();
        // Only the old and new password are sent with the account ID and name.
        params.addBodyParameter("jsonstr", gson.toJson(map));
        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.CHANGE_PASS, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ChangePasswordActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                LogTagTools.logShuChu(result.result);
                try {
                    JSONObject jb = new JSONObject(result.result);
                    // Any parsed reply shows the server's msg; status 1 closes the screen without
                    // setting a result.
                    Toast.makeText(ChangePasswordActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jb.getInt("status") == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ChangePasswordActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // Here the dialog is closed after parsing, on both the success and the exception
                // path.
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
    }

    public void onbaack(View v) {
        finish();
    }
}
