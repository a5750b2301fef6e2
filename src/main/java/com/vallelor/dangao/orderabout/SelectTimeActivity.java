/*
 * Shows the date passed in the "date" extra above a fixed grid of seven delivery time slots, and
 * returns the tapped slot to the caller. A tap adds the slot label as a "time" extra to the
 * launching intent and finishes with RESULT_OK; AddTimeActivity reads that extra in
 * onActivityResult.
 */
package com.vallelor.dangao.orderabout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallelor.dangao.myview.MyGridView;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeActivity extends Activity {
    private MyGridView gv;
    private TextView dateTv;
    private List<String> list;
    private TimeSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        gv = (MyGridView) findViewById(R.id.gv_time_select);
        dateTv = (TextView) findViewById(R.id.tv_selecttime_date);

        dateTv.setText("配送日期："+getIntent().getStringExtra("date"));




        // Grid order equals list order, because the click position indexes this list directly; for
        // example, position 2 returns "12-15点".
        list = new ArrayList<>();
        list.add("08-10点");
        list.add("10-12点");
        list.add("12-15点");
        list.add("15-17点");
        list.add("17-19点");
        list.add("19-21点");
        list.add("21-24点");
        adapter = new TimeSelectAdapter(SelectTimeActivity.this, list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, getIntent().putExtra("time", list.get(position)));
                finish();
            }
        });
    }

    /**
     * Leaving here sets no result, so the caller receives RESULT_CANCELED.
     */
    public void onbaack(View view) {
        finish();
    }
}
