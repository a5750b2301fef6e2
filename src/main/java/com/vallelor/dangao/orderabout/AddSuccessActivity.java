/*
 * Shows the id passed as "newOID" in a toast, then fills a product list with five
 * default-constructed OrderProductItem rows.
 */
package com.vallelor.dangao.orderabout;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.vallelor.dangao.basetools.ListViewTools;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.List;

public class AddSuccessActivity extends Activity{

	private String newOID;
	private ListView productLv;
	private List<OrderProductItem> list;
	private OrderProductAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_success);
		newOID = getIntent().getStringExtra("newOID");
		Toast.makeText(this, newOID, Toast.LENGTH_SHORT).show();
		productLv = (ListView) findViewById(R.id.lv_order_ok_product);
		list = new ArrayList<OrderProductItem>();
		// The rows come from this fixed loop and do not depend on newOID, so the list always holds
		// exactly five entries.
		for (int i = 0; i < 5; i++) {
			list.add(new OrderProductItem());
		}
		adapter = new OrderProductAdapter(AddSuccessActivity.this,list);
		productLv.setAdapter(adapter);
		// Called after setAdapter, so the list already has its adapter and five rows when this
		// runs.
		ListViewTools.setListViewHeightBasedOnChildren(productLv);
	}


}
