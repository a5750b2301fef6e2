package com.vallelor.dangao.fragment.help;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallelor.dangao.basetools.LogTagTools;
import com.vallelor.dangao.basetools.URLString;
import com.vallelor.dangao.myview.MyGridView;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心：分组列出帮助文章，点击查看详情
 */
public class HelpFragment extends Fragment {
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout listLl;
	private Gson gson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View allView = inflater.inflate(R.layout.fragment_main_help, container, false);
		context = getActivity();
		this.inflater = inflater;
		listLl = (LinearLayout) allView.findViewById(R.id.lv_help_main);
		gson = new Gson();
		getHelpPost();
		return allView;
	}

	private void getHelpPost() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonstr", gson.toJson(new HashMap<String, Object>()));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, URLString.HELP_CENTER, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTagTools.logShuChu(responseInfo.result);
						try {
							JSONArray groups = new JSONArray(responseInfo.result);
							for (int i = 0; i < groups.length(); i++) {
								addGroup(groups.getJSONObject(i));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void addGroup(JSONObject group) throws JSONException {
		View view = inflater.inflate(R.layout.list_item_help, listLl, false);
		((TextView) view.findViewById(R.id.tv_help_title)).setText(group.getString("title"));
		final List<Map<String, String>> articles = gson.fromJson(group.getJSONArray("list").toString(),
				new TypeToken<ArrayList<HashMap<String, String>>>() {
				}.getType());
		MyGridView gridView = (MyGridView) view.findViewById(R.id.mgv_help_grid);
		gridView.setAdapter(new SimpleAdapter(context, articles, R.layout.list_item_help_grid,
				new String[] { "title" }, new int[] { R.id.tv_help_item_text }));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, HelpDetailsActivity.class);
				intent.putExtra("id", articles.get(position).get("id"));
				startActivity(intent);
			}
		});
		listLl.addView(view);
	}
}
