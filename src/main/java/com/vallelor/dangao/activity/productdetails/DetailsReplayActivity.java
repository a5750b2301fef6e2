/*
 * Shows the reviews of one product, named by the "proid" intent extra, as a paged list that grows
 * on pull-up and restarts on pull-down. Each fetch posts proid, page size and page index as one
 * JSON body field, parses the reply with Gson and appends its data to replayList, which the
 * adapter shares by reference. The page index p is shared state: the refresh listener changes it
 * before a fetch, and the callbacks roll it back when a page fails or comes back empty.
 */
package com.vallelor.dangao.activity.productdetails;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品下面的其他评论的页面
 *
 */
public class DetailsReplayActivity extends Activity {
    private PullToRefreshListView replayLv;
    private DetailsReplayAdapter replayAdapter;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    private Gson gson;
    private ProgressDialog progressDialog;
    /**
     * The same list object the adapter holds, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<DetailsReplayItem> replayList;// 回复数据源集合

    private String proid;
    /**
     * Page size sent as pcount; p is the page index sent as p, starting at 0.
     */
    private int pcount = 20;
    private int p = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_list);
        // initView runs first because getDetailsReplayPost, called at the end of onCreate, needs
        // httpUtils, gson and progressDialog.
        initView();
        proid = getIntent().getStringExtra("proid");
        replayLv = (PullToRefreshListView) findViewById(R.id.plv_product_replay);
        replayList = new ArrayList<>();
        replayAdapter = new DetailsReplayAdapter(this, replayList);
        replayLv.setAdapter(replayAdapter);
        setRefreshMethord();
        getDetailsReplayPost();
    }

    /**
     * 设置刷新方式
     */
    private void setRefreshMethord() {
        // BOTH enables pull-down to reload from the first page and pull-up to load the next one.
        replayLv.setMode(PullToRefreshBase.Mode.BOTH);
        replayLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                p = 0;
                // Cleared before the request, so the list stays empty if the reload fails.
                replayList.clear();
                replayAdapter.notifyDataSetChanged();
                getDetailsReplayPost();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the fetch; if that page fails or is empty the callbacks step it
                // back, so the next pull-up asks for the same page again. For example page 2 comes
                // back empty, p returns to 1, and the next pull-up requests 2 again.
                p++;
                getDetailsReplayPost();
            }
        });
    }

    // 返回方法
    public void onbaack(View view) {
        finish();
    }

    /**
     * 初始化一些相关控件
     */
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
     * 根据产品id获取回复信息列表
     */
    private void getDetailsReplayPost() {
        progressDialog.show();
        // 创建map对象
        Map<String, Object> map = new HashMap<>();
        map.put("proid", proid);
        map.put("pcount", pcount);
        map.put("p", p);
        Log.i("shuchu", map.toString());
        // 创建请求参数对象，并添加map对象
        RequestParams params = new RequestParams();
        params.addBodyParameter("jsonstr", gson.toJson(map));
        // 添加post请求
        String requestUrl = URLString.DETAILSE_REPLAY;
        httpUtils.send(HttpMethod.POST, requestUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(DetailsReplayActivity.this, "网络请求失败",
                                Toast.LENGTH_SHORT).show();
                        // Undoes the pull-up advance; the p > 0 guard keeps the first page at 0
                        // after a failed pull-down.
                        if (p > 0) {
                            p--;
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        // Ends the pull animation in every outcome; without it the list would stay
                        // in its refreshing state.
                        if (replayLv.isRefreshing()) {
                            replayLv.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogTagTools.logShuChu(arg0.result);
                        // The reply is mapped onto DetailsHuiFuItem, whose data list holds the
                        // DetailsReplayItem rows.
                        DetailsHuiFuItem replayItem = gson.fromJson(arg0.result,
                                DetailsHuiFuItem.class);
                        List<DetailsReplayItem> replayData = replayItem.getData();
                        // A null or empty page is treated as the end of the data, and p is rolled
                        // back so later pull-ups retry the same index instead of skipping past it.
                        if (replayData == null || replayData.size() == 0) {
                            Toast.makeText(DetailsReplayActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            if (p > 0) {
                                p--;
                            }
                        } else {
                            replayList.addAll(replayData);
                            replayAdapter.notifyDataSetChanged();
                        }

                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        if (replayLv.isRefreshing()) {
                            replayLv.onRefreshComplete();
                        }
                    }
                });
    }
}
