/*
 * Shows one product's details, identified by the "proid" string passed in the starting Intent.
 * onCreate binds the views and fires three independent POST requests (details, comments, sizes),
 * each sending {"proid": id} as the "jsonstr" body field. It also loads an image page for the same
 * id into a WebView. Each callback parses its JSON with the shared Gson and fills its own part of
 * the screen. Picking a size rewrites the price fields and the shared details object, so later
 * add-to-cart or buy-now actions carry the chosen size and price through the static CarFragment
 * and MainActivity state.
 */
package com.vallelor.dangao.activity.productdetails;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.vallelor.dangao.basetools.ListViewTools;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.PhoneQQTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.fragment.car.CarFragment;
import com.vallelor.dangao.fragment.help.HelpDetailsActivity;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.myview.My2GridView;
import com.vallelor.dangao.myview.MyListView;
import com.vallelor.dangao.myview.NoLinkSlideShowView;
import com.vallelor.dangao.orderabout.TianXieDingDanActivity;
import com.ixnemex.dingxianhua.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 含有轮播器,列表,wv(图片),网格布局
 * 通过id获取对应商品的详情
 * 配送服务,客服中心,尺寸,评论等
 */
public class ProductDetailsActivity extends Activity {

    /**
     * Created in initView, so every request method depends on initView having run first.
     */
    private HttpUtils httpUtils;
    /**
     * One dialog is shared by all three requests; each shows it and the first callback to return,
     * success or failure, closes it.
     */
    private ProgressDialog progressDialog;
    private Gson gson;

    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;

    /**
     * Read from the Intent extra "proid"; it is the key for all three requests, the WebView URL
     * and the more-comments screen.
     */
    private String proid;//通过id获取商品的详情
    private NoLinkSlideShowView slideShowView;//banner
    private DetailsImgAdapter imgAdapter;
    private WebView imgWv;
    private DetailsReplayAdapter replayAdapter;//首条评论
    private MyListView replayLv;

    private TextView nameTv, bianhaoTv, yuanTv, hyuanTv, newPeopleTv, helpcenterTv, peisongTv, yuanjiaTv;//商品的名称,编号,原价,优惠价,新人,
    private TextView numberTv;//商品评论的数目
    private My2GridView sizeGv;
    private DetailsSizeAdapter sizeAdapter;

    private LinearLayout kefuLl, carLl, phoneLl, addCarLl, shopLl;
    private ImageView carIv;
    private TextView numTv;

    /**
     * Filled only by the details response; size selection then mutates it, so it always holds the
     * currently chosen size and price.
     */
    private ProductItem details;
    /**
     * Whole-number price; the struck-through "original" price is always derived as price + 20.
     */
    private int price;//商品价格
    private List<DetailsReplayItem> replayList;//评论数据
    private List<String> imgList;
    private List<DetailsSizeItem> sizeList;
    /**
     * Index of the selected size; it starts at 0, so tapping the first size before choosing any
     * other changes nothing.
     */
    private int seled = 0;//当前选中的尺寸

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        inflater = LayoutInflater.from(this);

        // Must come before the requests below, which need httpUtils, gson and progressDialog.
        initView();

        proid = getIntent().getStringExtra("proid");
        sizeGv = (My2GridView) findViewById(R.id.mgv_details_size);
        replayLv = (MyListView) findViewById(R.id.lv_details_replay);
        imgWv = (WebView) findViewById(R.id.wv_img_content);
        yuanjiaTv = findViewById(R.id.tv_dt_yuanjia);
        // Strike-through paint flag, so this view reads as the crossed-out original price.
        yuanjiaTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        slideShowView = (NoLinkSlideShowView) findViewById(R.id.slideshowView);
        nameTv = (TextView) findViewById(R.id.tv_details_name);
        bianhaoTv = (TextView) findViewById(R.id.tv_details_bianhao);
        hyuanTv = (TextView) findViewById(R.id.tv_details_hjia);
        newPeopleTv = findViewById(R.id.tv_new_people);
        numberTv = findViewById(R.id.tv_detail_pnumber);
        carIv = findViewById(R.id.iv_pdetail_car);
        kefuLl = findViewById(R.id.ll_pdb_kefu);
        carLl = findViewById(R.id.ll_pdb_car);
        phoneLl = findViewById(R.id.ll_pdb_phone);
        addCarLl = findViewById(R.id.ll_pdb_addcar);
        shopLl = findViewById(R.id.ll_pdb_shop);
        numTv = findViewById(R.id.unread_car_number2);

        // Placed after sizeGv is looked up, because the listener is attached to it.
        addListener();

        getProductDetailsPost();
        getDetailsReplayPost();
        getDetailsSizePost();

        WebSettings webSettings = imgWv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // The page is laid out with its own viewport width and then zoomed out to fit the screen
        // width.
        webSettings.setLoadWithOverviewMode(true);

        imgWv.loadUrl(URLString.DETAILS_IMG_URL + proid);

        imgWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;//true表示此事件在此处被处理，不需要再广播
            }
        });

        // numTv is found above, so the badge can be drawn right away from MainActivity.numbers.
        showCarNumber();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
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

    public void addListener() {
        sizeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Re-tapping the selected size is ignored, so the adapter and prices are not
                // refreshed needlessly.
                if (position != seled) {
                    seled = position;
                    sizeAdapter.setSeled(position);
                    sizeAdapter.notifyDataSetChanged();

                    // Copies the chosen size's show and text values into details, so the cart or
                    // order sees the new size.
                    details.setFujiashow(sizeList.get(position).getShow());
                    details.setFujia(sizeList.get(position).getText());
                    changePrice(position);
                }
            }
        });
    }

    private void changePrice(int position) {
        // Sizes carry their price as a string; e.g. "238" sets price 238, the struck price to ￥258
        // and the offer price to ￥238. Non-numeric text throws NumberFormatException.
        price = Integer.parseInt(sizeList.get(position).getPrice());
        yuanjiaTv.setText("￥" + (price + 20));
        hyuanTv.setText("￥" + price);
        // Also written into details, so adding to the cart or buying uses the size's price, not
        // the one from the details response.
        details.setPrice(price);
    }

    public void click(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_pdetail_car://购物车
            case R.id.ll_pdb_car:
                // Sets the shared static MainActivity.type to 200 before opening MainActivity;
                // this screen stays on the back stack.
                MainActivity.type = 200;
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_pdb_kefu://客服
            case R.id.tv_details_online:
                PhoneQQTools.onLine(this);
                break;
            case R.id.ll_pdb_phone://电话
            case R.id.tv_details_phone:
            case R.id.tv_details_phone2:
                PhoneQQTools.callPhone(this);
                break;
            case R.id.ll_pdb_addcar://添加购物车
            case R.id.tv_details_addcar:
                //加入一份副本，之后换尺寸不会改动购物车里已有的那件
                CarFragment.addProduct(gson.fromJson(gson.toJson(details), ProductItem.class), this);
                showCarNumber();
                break;
            case R.id.ll_pdb_shop://立即购买
            case R.id.tv_details_just:
            case R.id.tv_details_just2:
                intent = new Intent(this, TianXieDingDanActivity.class);

                // Buy-now empties the shared cart list and its counter first, so the order screen
                // holds only this product.
                if (CarFragment.list == null) {
                    CarFragment.list = new ArrayList<>();
                    // Unlike add-to-cart, details itself goes in, not a copy.
                    CarFragment.addProduct(details, this);
                } else {
                    CarFragment.list.clear();
                    MainActivity.clearNumber();
                    CarFragment.addProduct(details, this);
                }

                // Recomputes the cart total from the one-item list before the order screen opens.
                CarFragment.changeTotalPrice();
                startActivity(intent);
                break;
            case R.id.ll_more_replay://更多评论
                intent = new Intent(this, DetailsReplayActivity.class);
                intent.putExtra("proid", proid);
                startActivity(intent);
                break;
            case R.id.tv_details_helpcenter://帮助中心
                // Sets MainActivity.type to 100, then finishes this screen, so back navigation
                // does not return here.
                MainActivity.type = 100;
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_details_peisongfuwu://配送
                intent = new Intent(this, HelpDetailsActivity.class);
                // Passes the fixed id "36" as the "id" extra to HelpDetailsActivity.
                intent.putExtra("id", "36");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 获取详情
     */
    private void getProductDetailsPost() {
        progressDialog.show();

        // Body shape shared by all three requests: a JSON object {"proid": "<id>"} sent as the
        // form field "jsonstr".
        Map<String, Object> map = new HashMap<>();
        map.put("proid", proid);

        RequestParams params = new RequestParams();
        params.addBodyParameter("jsonstr", gson.toJson(map));

        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.PRODUCT_DETALSE, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Toast.makeText(ProductDetailsActivity.this, "网络请求失败",
                        Toast.LENGTH_SHORT).show();

                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogTagTools.logShuChu(arg0.result);

                // The whole response maps onto ProductItem; details stays null until this
                // succeeds.
                details = gson.fromJson(arg0.result, ProductItem.class);
                LogTagTools.logShuChu(details.toString());

                slideShowView.setStartData(details.getInfoimgs());
                imgList = details.getTimg();

                imgAdapter = new DetailsImgAdapter(ProductDetailsActivity.this, imgList);

                nameTv.setText(details.getProname());
                bianhaoTv.setText(details.getProid());
                price = details.getPrice();
                // Both prices come from the same value; e.g. 198 shows ￥218 struck through and
                // ￥198 as the offer.
                yuanjiaTv.setText("￥" + (details.getPrice() + 20));
                hyuanTv.setText("￥" + details.getPrice());

                // The activity text is shown only when non-empty; otherwise the view keeps its
                // layout default visibility.
                if (!details.getHuodongTxt().isEmpty()) {
                    newPeopleTv.setVisibility(View.VISIBLE);
                    newPeopleTv.setText(details.getHuodongTxt());
                }

                // Whichever request finishes first closes the shared dialog; the isShowing check
                // makes the later callbacks skip cancel.
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * 获取评论列表
     */
    private void getDetailsReplayPost() {
        progressDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("proid", proid);

        RequestParams params = new RequestParams();
        params.addBodyParameter("jsonstr", gson.toJson(map));

        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.DETAILSE_REPLAY, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Toast.makeText(ProductDetailsActivity.this, "网络请求失败",
                        Toast.LENGTH_SHORT).show();

                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogTagTools.logShuChu(arg0.result);

                DetailsHuiFuItem huiFuItem = gson.fromJson(arg0.result, DetailsHuiFuItem.class);

                replayList = huiFuItem.getData();
                // The count comes from the response's own count field, not from the size of the
                // returned list.
                numberTv.setText(huiFuItem.getCount() + "");

                replayAdapter = new DetailsReplayAdapter(ProductDetailsActivity.this, replayList);
                replayLv.setAdapter(replayAdapter);
                // Must follow setAdapter, since the height is recomputed from the rows the adapter
                // now supplies.
                ListViewTools.setListViewHeightBasedOnChildren(replayLv);

                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * 获取尺寸列表
     */
    private void getDetailsSizePost() {
        progressDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("proid", proid);

        RequestParams params = new RequestParams();
        params.addBodyParameter("jsonstr", gson.toJson(map));

        httpUtils.send(HttpRequest.HttpMethod.POST, URLString.DETAILSE_SIZE, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        Toast.makeText(ProductDetailsActivity.this, "网络请求失败",
                                Toast.LENGTH_SHORT).show();

                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogTagTools.logShuChu(arg0.result);

                        // A TypeToken is needed because a plain class literal cannot carry the
                        // ArrayList element type for Gson.
                        sizeList = gson.fromJson(arg0.result, new TypeToken<ArrayList<DetailsSizeItem>>() {
                        }.getType());
                        LogTagTools.logShuChu(sizeList.toString());

                        // The grid's adapter exists only after this response, and the size click
                        // listener works through it and sizeList.
                        sizeAdapter = new DetailsSizeAdapter(ProductDetailsActivity.this, sizeList);
                        sizeGv.setAdapter(sizeAdapter);

                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                });
    }

    /**
     * 根据购物车里的商品数量，显示商品数量
     */
    public void showCarNumber() {
        // Reads the shared counter; e.g. 3 shows a visible "3", while 0 writes "0" and hides the
        // badge.
        if (MainActivity.numbers != 0) {
            numTv.setVisibility(View.VISIBLE);
            numTv.setText(MainActivity.numbers + "");
        } else {
            numTv.setText("0");
            numTv.setVisibility(View.GONE);
        }
    }

    /**
     * Back-button handler from the layout; it just closes this screen.
     */
    public void onbaack(View v) {
        finish();
    }
}
