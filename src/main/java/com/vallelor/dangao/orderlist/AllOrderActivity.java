/*
 * Shows a list of orders fetched from the server, in one of two modes chosen by the "type" extra.
 * With "cxd" it looks orders up by the "shua" and "bzhao" extras at URLString.FIND_ORDER; with any
 * other value it fetches the signed-in user's orders of that type from URLString.ORDER_LIST. Both
 * requests post a single "jsonstr" form field holding a JSON object, parse the reply as a JSON
 * array of OrderItem, append it to the shared list and refresh OrderListAdapter. Tapping a row, or
 * the details button inside the adapter, opens OrderDetailsActivity with the order's NewOID and
 * bzhao. initView must run before either request, since both use its HttpUtils, Gson and dialog.
 */
package com.vallelor.dangao.orderlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllOrderActivity extends Activity {
    private ListView allLv;//订单列表
    private String type;//订单类型
    private ProgressDialog progressDialog;
    private int p;
    private int pcount;
    private OrderListAdapter adapter;
    private List<OrderItem> list;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    private Gson gson;
    /**
     * Public because OrderListAdapter reads it through a cast of its context; it stays null
     * outside "cxd" mode, so details are then opened with a null "ding" extra.
     */
    public String bzhao;
    private String shua;
    /**
     * Stays null when MainActivity.userInfo was null at creation; Gson by default leaves null map
     * values out of the JSON, so the key is then absent from the request.
     */
    private String Husername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);
        allLv = (ListView) findViewById(R.id.lv_order_list_all);
        if (MainActivity.userInfo != null) {
            Husername = MainActivity.userInfo.getHusername();
        }
        // Must come before the requests below, which use the HttpUtils, Gson and progress dialog
        // created here.
        initView();
        type = getIntent().getStringExtra("type");
        list = new ArrayList<OrderItem>();
        // The adapter holds this same list object, so addAll followed by notifyDataSetChanged in
        // the callbacks is enough to show new rows.
        adapter = new OrderListAdapter(AllOrderActivity.this, list);
        allLv.setAdapter(adapter);
        allLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AllOrderActivity.this, OrderDetailsActivity.class);
                // position indexes the list that the adapter displays, so the tapped row and the
                // opened order match.
                intent.putExtra("OID", list.get(position).getNewOID());
                intent.putExtra("ding", bzhao);
                startActivity(intent);
            }
        });
        // The null check lets a missing "type" extra fall through to getOrderList, which then
        // sends no type.
        if (type != null && type.equals("cxd")) {
            bzhao = getIntent().getStringExtra("bzhao");
            shua = getIntent().getStringExtra("shua");
            getFindList();
        } else {
            getOrderList();
        }


    }


    private void initView() {
        httpUtils = new HttpUtils();
        bitmapUtils = new BitmapUtils(AllOrderActivity.this);
        gson = new Gson();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍候...");
        // Cancelable, so the user can dismiss the spinner with back; the request keeps running and
        // its callback still fills the list.
        progressDialog.setCancelable(true);
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        progressDialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Husername", Husername);
        map.put("type", type);
        RequestParams params = new RequestParams();
        // The server receives one form field, jsonstr, whose value is this map as a JSON object
        // with the keys Husername and type.
        params.addBodyParameter("jsonstr", gson.toJson(map));
        LogTagTools.logShuChu(map.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.ORDER_LIST,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(AllOrderActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogTagTools.logShuChu(responseInfo.result);
                        // Gson returns null for an empty body, which shows the toast; an empty
                        // array "[]" is non-null, so it adds nothing and shows no message. A body
                        // that is not a JSON array makes fromJson throw.
                        List<OrderItem> orders = gson.fromJson(responseInfo.result,
                                new TypeToken<ArrayList<OrderItem>>() {
                                }.getType());
                        if (orders != null) {
                            // Appends instead of replacing; each request runs once per onCreate,
                            // so the list starts empty.
                            list.addAll(orders);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(AllOrderActivity.this, "没有更多信息", Toast.LENGTH_SHORT).show();
                        }
                        // Checked because the user may already have dismissed the cancelable
                        // dialog.
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                });
    }

    /**
     * 获取查询订单
     */
    private void getFindList() {
        progressDialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("shua", shua);
        map.put("bzhao", bzhao);
        RequestParams params = new RequestParams();
        params.addBodyParameter("jsonstr", gson.toJson(map));
        LogTagTools.logShuChu(map.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.FIND_ORDER,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(AllOrderActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogTagTools.logShuChu(responseInfo.result);
                        List<OrderItem> orders = gson.fromJson(responseInfo.result,
                                new TypeToken<ArrayList<OrderItem>>() {
                                }.getType());
                        // Unlike getOrderList, this also treats an empty array as no data and
                        // shows the toast.
                        if (orders != null && orders.size() != 0) {
                            list.addAll(orders);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(AllOrderActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                });
    }

    /**
     * Close handler for the layout's back control.
     */
    public void onbaack(View view) {
        finish();
    }
}
