/*
 * Lets the signed-in user edit nickname, email, address and sex, starting from a UserInfo passed
 * in the launching intent under "info". onCreate fills the form from that object, and the OK
 * button copies the form into fields. changeInfoPost then sends those fields together with the
 * account name and ID read from MainActivity.userInfo. A reply with status 1 ends the screen with
 * RESULT_OK; any other status leaves the form open so the user can try again.
 */
package com.vallelor.dangao.fragment.my.two;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.vallelor.dangao.fragment.my.UserInfo;
import com.vallelor.dangao.main.MainActivity;
import com.ixnemex.dingxianhua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 修改信息
 */
public class ChangeMyInfoActivity extends Activity implements View.OnClickListener {
    private EditText nicknameEt;
    private TextView usernameTv;
    private EditText emailEt;
    private EditText addrEt;
    private RadioGroup rg;
    private RadioButton maleRb;
    private RadioButton femaleRb;
    private Button okBn;

    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    private Gson gson;
    private ProgressDialog progressDialog;

    /**
     * Set once in onCreate from the intent extra and read by setcontent and onClick, so it must be
     * present before either runs.
     */
    private UserInfo info;   //传过来的值
    private String Hemail;
    /**
     * Taken from info at click time, not from the form, so the request carries both the email the
     * screen opened with and the edited one.
     */
    private String oldHemail;  //旧邮箱
    private String Husername;
    private String HuserID;
    private String Hname;
    private String Haddr;
    /**
     * 1 when the male button is checked, otherwise 0; setcontent reads the same coding back, so
     * any value other than 1 shows as female.
     */
    private int Hsex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_my_info);
        info = (UserInfo) getIntent().getSerializableExtra("info");
        // Must run before any request, because changeInfoPost uses httpUtils, gson and
        // progressDialog created here.
        initView();
        //寻找控件
        usernameTv = (TextView) findViewById(R.id.tv_changeinfo_username);
        nicknameEt = (EditText) findViewById(R.id.et_changeinfo_nickname);
        emailEt = (EditText) findViewById(R.id.et_changeinfo_email);
        addrEt = (EditText) findViewById(R.id.et_changeinfo_address);
        rg = (RadioGroup) findViewById(R.id.rg_info_sex);
        maleRb = (RadioButton) findViewById(R.id.rb_male);
        femaleRb = (RadioButton) findViewById(R.id.rb_female);
        okBn = (Button) findViewById(R.id.bn_changeinfo_ok);
        //设置内容
        setcontent();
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

    /**
     * 设置内容
     */
    public void setcontent() {
        usernameTv.setText(info.getHusername());
        nicknameEt.setText(info.getHname());
        emailEt.setText(info.getHemail());
        addrEt.setText(info.getHaddr());

        if (info.getHsex() == 1) {
            maleRb.setChecked(true);
        } else {
            femaleRb.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_changeinfo_ok:
                Hname = nicknameEt.getText().toString();
                oldHemail = info.getHemail();
                Hemail = emailEt.getText().toString();
                if (maleRb.isChecked()) {
                    Hsex = 1;
                } else {
                    Hsex = 0;
                }
                Haddr = addrEt.getText().toString();
                changeInfoPost();
                break;
        }
    }

    /**
     * 上传修改内容
     */
    private void changeInfoPost() {
        progressDialog.show();
        // Account name and ID come from the shared MainActivity.userInfo rather than from the
        // passed-in info.
        Husername = MainActivity.userInfo.getHusername();
        HuserID = MainActivity.userInfo.getHuserID();
        Map<String, Object> map = new HashMap<>();
        map.put("Husername", Husername);       //用户名
        map.put("HuserID", HuserID);              //用户ID
        map.put("Hemail", Hemail);             //新邮箱
        map.put("oldHemail", oldHemail);      //旧邮箱
        map.put("Haddr", Haddr);              //地址
        map.put("Hname", Hname);            //昵称
        map.put("Hsex", Hsex);                  //性别
        RequestParams params = new RequestParams();
        // The whole map travels as one JSON string in the form field "jsonstr", for example
        // {"Hsex":1,"Hname":"..."}, with keys in HashMap order.
        params.addBodyParameter("jsonstr", gson.toJson(map));
        Log.i("shuchu", gson.toJson(map));
        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.CHANGE_INFO, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ChangeMyInfoActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                LogTagTools.logShuChu(result.result);
                // The dialog is closed before parsing, so it is gone even when the reply cannot be
                // parsed.
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                try {
                    JSONObject jb = new JSONObject(result.result);
                    // The server's msg is shown for every parsed reply; only status 1 counts as
                    // success. A reply of {"status":0,"msg":"..."} shows the message and keeps the
                    // form open.
                    Toast.makeText(ChangeMyInfoActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jb.getInt("status") == 1) {
                        // RESULT_OK lets the launching screen tell that a save went through.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ChangeMyInfoActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes without setResult, so the caller receives RESULT_CANCELED.
     */
    public void onbaack(View v) {
        finish();
    }
}
