/*
 * Shopping-cart screen whose state lives in static fields: the item list, its adapter, the totals
 * and several views. The static methods addProduct, deleteProduct, addNumber and delNumber can
 * therefore change the cart from other screens or from CarProductAdapter rows, even when this
 * fragment has no view. Each change edits the list, refreshes the adapter if one exists,
 * recomputes totals through changeTotalPrice and reports the count change to MainActivity. When
 * the view is created, the fragment asks the server whether a festival is running. If one is, isjr
 * is set and a festival price row is shown beside the normal total.
 */
package com.vallelor.dangao.fragment.car;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.vallelor.dangao.basetools.YouMengTools;
import com.vallelor.dangao.fragment.home.ProductItem;
import com.vallelor.dangao.main.MainActivity;
import com.vallelor.dangao.orderabout.TianXieDingDanActivity;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类作用：购物车中
 */
public class CarFragment extends Fragment  {
//	添加了商品之后为true
	public static boolean addcar = false;
//	总价格
	public static TextView allPriceTv;
	private TextView jixuTv;
	private TextView nextTv;
	private Button goonBn;
//	适配
	private static CarProductAdapter adapter;
//	界面
	private View allView;
//	购物车商品
	public static List<ProductItem> list;
//	商品
	private ListView listView;
//	无商品界面
	public static LinearLayout noneLl;
	
	private BitmapUtils bitmapUtils;
//	是否节日（1为节日）
	public static int isjr = 0;
//	节日名称
	private TextView jierinameTv;
	/**
	 * Created in initView and used by getJieRiPost for the festival request.
	 */
	private HttpUtils httpUtils;
	private Gson gson;
	/**
	 * Shown while the festival request runs and cancelled in both its failure and success
	 * callbacks.
	 */
	private ProgressDialog progressDialog;
//	商品的id
	private String proid;
	
	private String userid;
//	商品数量
	private int num;
	
//	附加
	private String fujia;
//	节日
	private static LinearLayout jieriLl;
	public static TextView jieriPriceTv;
//	总价格
	public static int allprice = 0;
	/**
	 * Festival total: the sum of quantity × getYdprice(). It is reset to 0 on every recompute and
	 * only accumulated while isjr == 1.
	 */
	public static int ydprice = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		allView = inflater.inflate(R.layout.fragment_main_car, container,false);
		
		allPriceTv = (TextView) allView.findViewById(R.id.tv_car_total);
		
//		购物车数据
		listView = (ListView) allView.findViewById(R.id.lv_car_product);
		noneLl = (LinearLayout) allView.findViewById(R.id.ll_none_product);
		
		jixuTv = (TextView) allView.findViewById(R.id.tv_car_jixu);
		nextTv = (TextView) allView.findViewById(R.id.tv_car_next);
		goonBn = (Button) allView.findViewById(R.id.bn_car_goon);
		
		jixuTv.setOnClickListener(listener);
		nextTv.setOnClickListener(listener);
		goonBn.setOnClickListener(listener);
//		节日
		jieriLl = (LinearLayout) allView.findViewById(R.id.ll_jieri_all);
		jierinameTv = (TextView) allView.findViewById(R.id.tv_jieri_name);
		jieriPriceTv = (TextView) allView.findViewById(R.id.tv_jieri_price);
		
		// Must run before getJieRiPost, which uses the httpUtils, gson and progressDialog created
		// here.
		initView();
		
		// Runs every time the view is created, so each recreation sends a new festival request.
		getJieRiPost();
		return allView;
	}
	
//	初始化控件
	private void initView() {
		httpUtils = new HttpUtils();
//		加载图片
		bitmapUtils = new BitmapUtils(getActivity());
//		数据解析
		gson = new Gson();
//		进度条
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
//		设置可否返回
		progressDialog.setCancelable(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
//		数据展示
		if (list == null) {
			list = new ArrayList<ProductItem>();
		}
		// A new adapter is bound to the same static list on every view creation. It replaces the
		// static reference, so later static calls refresh the adapter of the current view.
		adapter = new CarProductAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		
		// Shows the empty-cart panel only when the list has no items.
		if (list.size() != 0) {
			noneLl.setVisibility(View.GONE);
		}else {
			noneLl.setVisibility(View.VISIBLE);
		}
	}
	
//	填充adapter数据源
	public static void addProduct(ProductItem item,Context context){
//		友盟添加了购物车
		if (!addcar) {
			// Because addcar is static, the analytics event is sent only the first time an item is
			// added while this class stays loaded.
			addcar =true;
			YouMengTools.addCar(context);
		}
		if (list == null) {
			list = new ArrayList<ProductItem>();
		}
		
		// Duplicates are detected with list.contains, which relies on ProductItem's equals. A
		// duplicate is rejected with a toast and leaves counts and totals unchanged.
		if (!list.contains(item)) {
			list.add(item);
			Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
			
			// The adapter is null if the cart view was never created. The item still goes into the
			// list and appears once onActivityCreated binds it. noneLl is only touched inside this
			// branch because it is set along with the view.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				if (noneLl.getVisibility() == View.VISIBLE) {
					noneLl.setVisibility(View.GONE);
				}
			}
			changeTotalPrice();
			// Tells MainActivity about the addition, only for items that were actually added.
			MainActivity.addNumber();
		}else {
			Toast.makeText(context, "不能重复添加", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Nothing changes until the user confirms. For example, confirming on an item with quantity 3
	 * passes 3 to MainActivity.deleteNumber, removes the row and recomputes totals.
	 */
	public static void deleteProduct(final int position,Context context){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("提示");
		dialog.setMessage("确定要从购物车中删除该商品吗？");
		dialog.setPositiveButton("删除",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The quantity is read before remove, because afterwards the same index points to
				// the next item.
				MainActivity.deleteNumber(list.get(position).getNumber());
				list.remove(position);
				adapter.notifyDataSetChanged();
				changeTotalPrice();
				if (list.size() == 0) {
					noneLl.setVisibility(View.VISIBLE);
				}
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}
	
//	增加商品数量
	public static void addNumber(int position){
//		获得当前商品的数量
		int number = list.get(position).getNumber();
//		设置商品数量+1
		list.get(position).setNumber(number + 1);
		// MainActivity is told of the increase even when no adapter exists. Quantity has no upper
		// limit.
		MainActivity.addNumber();
//		刷新数据
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			changeTotalPrice();
		}
	}
	
//	减少商品数量
	public static void delNumber(int position){
		int number = list.get(position).getNumber();
		// Quantity never drops below 1, so a tap at 1 does nothing; removal goes through
		// deleteProduct.
		if (number != 1) {
			list.get(position).setNumber(number - 1);
			MainActivity.deleteNumber(1);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				changeTotalPrice();
			}
		}
	}
	
//	核算总价格
	public static void changeTotalPrice(){
		// Both totals are rebuilt from scratch, so one call is correct after any change. For
		// example, items 2 × 88 and 1 × 120 give allprice 296, shown as "296元".
		allprice = 0;
		ydprice = 0;
		for (ProductItem item : list) {
			allprice += item.getNumber() * item.getPrice();
		}
		// allPriceTv is null before the cart view first exists, so early static calls only update
		// the numbers.
		if (allPriceTv != null) {
			allPriceTv.setText(String.valueOf(allprice) + "元");
		}
		
		// The festival price row is only shown and filled while isjr == 1 and is hidden otherwise.
		// isjr is set to 1 by getJieRiPost and is never set back to 0 here.
		if(isjr == 1){
			for (ProductItem item : list) {
				ydprice += item.getNumber() *item.getYdprice();
			}
			if (jieriPriceTv != null) {
				jieriPriceTv.setText(String.valueOf(ydprice) + "元");
				jieriLl.setVisibility(View.VISIBLE);
			}
		}else {
			if (jieriLl != null) {
				jieriLl.setVisibility(View.GONE);
			}
		}
	}
	
//	无商品界面按钮监听
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_car_jixu:
			case R.id.bn_car_goon:
				((MainActivity)getActivity()).changeIndex(0);
				break;
			case R.id.tv_car_next:
				Intent intent = new Intent(getActivity(), TianXieDingDanActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Recomputed on resume so the totals reflect changes made by the static methods while the
		// fragment was hidden.
		changeTotalPrice();
	} 
	
	/**
	 * Sends the empty map, serialized by Gson as "{}", as the form field "jsonstr".
	 */
	private void getJieRiPost(){
		progressDialog.show();
//		向服务器请求 json格式参数
		Map<String,Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
//		请求接口获得json
		httpUtils.send(HttpRequest.HttpMethod.POST, URLString.IS_JIERI , params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// getActivity() is null if the fragment was detached before the response arrived,
				// so the toast is skipped then.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogTagTools.logShuChu("**节日节日*****" + responseInfo.result);
				try {
					JSONObject jb = new JSONObject(responseInfo.result);
					// A missing "isjr" key throws JSONException, which is caught, so the cart
					// behaves as a non-festival one. Only the value 1 changes state.
					if (jb.getInt("isjr") == 1) {
						isjr = 1;
						// The label reads as name, then the date in parentheses, then a colon, for
						// example "X(Y):".
						jierinameTv.setText(jb.getString("jrname")+"("+jb.getString("jrdate")+"):");
						changeTotalPrice();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The spinner is cancelled whether or not the JSON parsed.
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
		});
	}
	
	private void addCarPost(){
		progressDialog.show();
		Map<String,Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(map));
		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, URLString.USER_LOGIN, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getActivity(), "请求发送失败", Toast.LENGTH_SHORT).show();
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				try {
					JSONObject jb = new JSONObject(responseInfo.result);
					Log.i("shuchu", responseInfo.result);
					jb.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	}
}
