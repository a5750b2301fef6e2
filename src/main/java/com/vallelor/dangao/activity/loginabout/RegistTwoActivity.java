/*
 * Collects a nickname and a password typed twice, checks them, and posts them with the phone
 * number from the launching intent as a single JSON body parameter to the registration URL. A
 * click on the confirm button drives the flow: onClick reads and validates the fields into shared
 * fields, and registPost then reads those same fields, shows a spinner and sends the request. The
 * reply's msg is always toasted, and only status 1 closes the page.
 */
package com.vallelor.dangao.activity.loginabout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.basetools.YouMengTools;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步页面
 */
public class RegistTwoActivity extends Activity implements OnClickListener {
    private Button okBn;
    private EditText nameEt, passEt, pass2Et;
    /**
     * Filled by onClick just before registPost runs, and registPost reads these rather than the
     * views; phone comes from the "phone" intent extra and is null if that extra is missing.
     */
    private String phone, nickname, userpass, userpass2;
    /**
     * Cancelable, so the user can dismiss it while the request is still pending, which is why both
     * callbacks check isShowing before cancelling it.
     */
    private ProgressDialog progressDialog;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_two);
        phone = getIntent().getStringExtra("phone");
        nameEt = (EditText) findViewById(R.id.et_regist_two_name);
        passEt = (EditText) findViewById(R.id.et_regist_two_password);
        pass2Et = (EditText) findViewById(R.id.et_regist_two_password2);
        okBn = (Button) findViewById(R.id.bn_regist_two_ok);
        // initView has to run before the listener is set, because onClick leads to registPost,
        // which uses the gson and progressDialog created there.
        initView();
        okBn.setOnClickListener(this);
    }

    /**
     * 初始化一些相关控件
     */
    private void initView() {
        gson = new Gson();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty, and the passwords sent are the
        // trimmed values.
        nickname = nameEt.getText().toString().trim();
        userpass = passEt.getText().toString().trim();
        userpass2 = pass2Et.getText().toString().trim();
        // Checks run in order: nickname, then both passwords present, then equality; for example
        // nickname "a", password "123" and an empty confirmation falls to the last branch and asks
        // for the password.
        if (nickname.isEmpty()) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        } else if (!userpass.isEmpty() && !userpass2.isEmpty()) {
            // 判断两次输入的密码是否一致
            if (!userpass.equals(userpass2)) {
                Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                registPost();
            }
        } else {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册请求
     */
    private void registPost() {

        progressDialog.show();
        // 创建map对象
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("nickname", nickname);
        map.put("userpass", userpass);
        // 创建请求参数对象，并添加map对象
        RequestParams params = new RequestParams();
        // The three values travel as one JSON string in the jsonstr form field, e.g.
        // {"phone":"...","nickname":"a","userpass":"123"}; HashMap gives no fixed key order.
        params.addBodyParameter("jsonstr", gson.toJson(map));
        // 创建请求对象
        HttpUtils httpUtils = new HttpUtils();
        // 添加post请求
        String requestUrl = URLString.REGIST_USER;
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                requestUrl,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(RegistTwoActivity.this, "请求发送失败",
                                Toast.LENGTH_SHORT)
                                .show();
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        try {
                            // Expects a JSON object with a string msg and an int status; a body
                            // that is not JSON or lacks either key throws JSONException and ends
                            // in the generic failure toast.
                            JSONObject jb = new JSONObject(arg0.result);
                            Toast.makeText(RegistTwoActivity.this,
                                    jb.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
                            // Any status other than 1 leaves the page open so the user can change
                            // the input and submit again.
                            if (jb.getInt("status") == 1) {
                                // 统计注册数据
                                YouMengTools.zhuCe(RegistTwoActivity.this);
                                // 注册完成之后直接关闭此页面
                                finish();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(RegistTwoActivity.this, "请求发送失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 返回方法
    public void onbaack(View view) {
        finish();
    }
}
