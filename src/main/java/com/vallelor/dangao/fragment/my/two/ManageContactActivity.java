/*
 * Lists the signed-in user's delivery contacts and lets the user pick, add, edit, delete or mark
 * one as default. getAddrList posts the account name and ID, parses the reply as a JSON array of
 * ContactItem and refills the list that the ManageContactAdapter shares. The adapter's row buttons
 * call back into delPost, changePost and setMoRen. Every change, whether a default, a delete or a
 * save returned through onActivityResult, ends by reloading the whole list from the server.
 * Tapping a row hands that contact back to the caller and closes the screen.
 */
package com.vallelor.dangao.fragment.my.two;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.vallelor.dangao.orderabout.AddShouHuoRenActivity;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理联系人
 */
public class ManageContactActivity extends Activity implements View.OnClickListener {
    private Button addBn;
    private ListView listView;
    /**
     * The same instance is handed to the adapter, so rows change only by mutating this list and
     * then calling notifyDataSetChanged, never by assigning a new list.
     */
    private List<ContactItem> list;
    private ManageContactAdapter adapter;

    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    private Gson gson;
    private ProgressDialog progressDialog;
    private String HuserID;
    private String Husername;

    private int p;
    private int pcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_contact);
        //寻找控件
        addBn = (Button) findViewById(R.id.bn_add_contact);
        listView = (ListView) findViewById(R.id.lv_address_list);
        //用户信息
        Husername = MainActivity.userInfo.getHusername();
        HuserID = MainActivity.userInfo.getHuserID();
        // Has to precede getAddrList at the end of onCreate, which needs the HTTP client, Gson and
        // dialog.
        initView();
        //初始化列表
        list = new ArrayList<>();
        adapter = new ManageContactAdapter(list, this);
        listView.setAdapter(adapter);
        //设置监听
        addBn.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击item 设为收件人
                Intent intent = new Intent();
                intent.putExtra("shou", list.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //加载列表
        getAddrList();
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
     * 加载列表
     */
    private void getAddrList() {
        progressDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("Husername", Husername);             //用户名
        map.put("HuserID", HuserID);                   //用户ID
        RequestParams params = new RequestParams();
        params.addBodyParameter("jsonstr", gson.toJson(map));
        LogTagTools.logShuChu(map.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.CONTACT_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ManageContactActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                LogTagTools.logShuChu(result.result);
                // A TypeToken is used because the reply is a generic list, whose element type Gson
                // cannot read from a plain Class.
                List<ContactItem> contacts = gson.fromJson(result.result, new TypeToken<ArrayList<ContactItem>>() {
                }.getType());
                // Replaces the rows, so reloads that overlap do not repeat them.
                list.clear();
                list.addAll(contacts);
                adapter.notifyDataSetChanged();
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * 删除
     */
    public void delPost(final int id) {
        Toast.makeText(ManageContactActivity.this, "删除", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("确定要删除该地址吗？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAddress(id);
            }
        });
        // A null listener just dismisses the dialog, so cancelling leaves the list untouched.
        builder.setNegativeButton("取消", null);
        builder.create().show();

    }

    /**
     * 修改
     */
    public void changePost(ContactItem item) {
        Intent intent = new Intent(this,AddShouHuoRenActivity.class);
        intent.putExtra("contact", item);
        // Started with request code 1; onActivityResult reloads the list after a saved edit.
        startActivityForResult(intent, 1);
    }

    /**
     * 设为默认
     */
    public void setMoRen(int id) {
        setMorenPost(id);
    }

    /**
     * 设为默认
     */
    private void setMorenPost(int id) {
        progressDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("Husername", Husername);        //用户名
        // The address ID is sent under the key "Huserid" as it stands, along with the account name
        // and without the user ID.
        map.put("Huserid", id);             //地址ID
        RequestParams params = new RequestParams();
        params.addBodyParameter("jsonstr", gson.toJson(map));
        LogTagTools.logShuChu(map.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.SET_MOREN_POST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ManageContactActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                LogTagTools.logShuChu(result.result);
                // Any reply, whatever its content, clears and reloads the list; the server's
                // status is not read.
                // Closed before the reload, whose own dialog then shows until the list is back.
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                list.clear();
                getAddrList();
            }
        });
    }

    /**
     * 删除地址
     */
    private void deleteAddress(int id) {
        progressDialog.show();

        Map<String, Object> map = new HashMap<>();
        // The delete sends the address ID with the user ID; as with setting the default, the reply
        // is only logged before the list is reloaded.
        map.put("id", id);                //地址ID
        map.put("HuserID", HuserID);    //用户id
        RequestParams params = new RequestParams();
        params.addBodyParameter("jsonstr", gson.toJson(map));
        LogTagTools.logShuChu(map.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.DELETE_ADDRESS, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ManageContactActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                LogTagTools.logShuChu(result.result);
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // The list is emptied here and again by the reload's success handler, so the rows
                // end up exactly as the server returned them.
                list.clear();
                getAddrList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_add_contact:
                Intent intent = new Intent(this, AddShouHuoRenActivity.class);
                // Request code 11 marks an add, which onActivityResult handles like an edit (code
                // 1).
                startActivityForResult(intent, 11);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add (code 11) and edit (code 1) requests reload the list after a save.
        if (resultCode == RESULT_OK) {
            // A result other than RESULT_OK, such as backing out of the add screen, leaves the
            // current list as it is.
            if (requestCode == 11 || requestCode == 1) {
                list.clear();
                getAddrList();
            }
        }
    }

    /**
     * Closes without setResult, so the caller gets RESULT_CANCELED and no contact.
     */
    public void onbaack(View v) {
        finish();
    }
}
