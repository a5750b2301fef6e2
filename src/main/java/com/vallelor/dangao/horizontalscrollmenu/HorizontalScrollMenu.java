/*
 * A row of radio-button tabs inside a horizontal scroll view, with an optional ViewPager below,
 * filled from a MyBaseAdapter. setAdapter rebuilds the buttons from getMenuItems, wires the pager
 * when getContentViews is not null, and then checks the first tab. The checked-change listener
 * recolours the tabs, scrolls the chosen one toward the centre, moves the pager and reports the
 * position to the adapter. A swipe checks the matching tab, which runs the same listener, and the
 * field current keeps one tab from being handled twice in a row.
 */
package com.vallelor.dangao.horizontalscrollmenu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallelor.dangao.pagerloading.ViewPagerAdapter;
import com.ixnemex.dingxianhua.R;

import java.util.List;

/**
 * 横向滚动的标签菜单，下方可带对应的页面
 */
public class HorizontalScrollMenu extends LinearLayout {
	private static final int COLOR_CHECKED = 0xFFE4393C;
	private static final int COLOR_NORMAL = 0xFF333333;

	private Context context;
	private HorizontalScrollView hsv_menu;
	private RadioGroup rg_items;
	private ViewPager vp_content;
	private MyBaseAdapter adapter;
	private boolean swiped = true;// 是否可以左右滑动切换页面
	private boolean hasPages;
	/**
	 * -1 means no tab handled yet; setAdapter resets it so the first tab it checks is always
	 * reported.
	 */
	private int current = -1;// 当前选中的标签

	public HorizontalScrollMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.horizontal_scroll_menu, this, true);
		hsv_menu = (HorizontalScrollView) findViewById(R.id.hsv_menu);
		rg_items = (RadioGroup) findViewById(R.id.rg_items);
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		// Returning true consumes the touch, so while swiped is false the pager cannot be swiped
		// and pages change only through the tabs.
		vp_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return !swiped;
			}
		});
	}

	public void setSwiped(boolean swiped) {
		this.swiped = swiped;
	}

	public void setAdapter(MyBaseAdapter adapter) {
		this.adapter = adapter;
		// The old listener is detached first so clearCheck and removeAllViews do not report
		// changes to the previous adapter.
		rg_items.setOnCheckedChangeListener(null);
		rg_items.clearCheck();
		rg_items.removeAllViews();
		current = -1;
		List<String> items = adapter.getMenuItems();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < items.size(); i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.menu_item, rg_items, false);
			// Each button needs its own id because the RadioGroup checks and finds children by id.
			rb.setId(View.generateViewId());
			rb.setText(items.get(i));
			rb.setTextColor(COLOR_NORMAL);
			rg_items.addView(rb);
		}

		List<View> views = adapter.getContentViews();
		// With a null page list the pager is hidden, and a tab change only reaches the adapter
		// through onPageChanged.
		hasPages = views != null;
		if (hasPages) {
			vp_content.setVisibility(View.VISIBLE);
			vp_content.setAdapter(new ViewPagerAdapter(views));
			vp_content.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Pages and tabs are matched by position: page n checks the n-th button.
					rg_items.check(rg_items.getChildAt(position).getId());
				}
			});
		} else {
			vp_content.setVisibility(View.GONE);
		}

		rg_items.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View rb = group.findViewById(checkedId);
				int position = group.indexOfChild(rb);
				// RadioGroup.check 会回调两次，同一个标签只处理一次
				if (position < 0 || position == current) {
					return;
				}
				current = position;
				for (int i = 0; i < group.getChildCount(); i++) {
					((RadioButton) group.getChildAt(i)).setTextColor(
							i == position ? COLOR_CHECKED : COLOR_NORMAL);
				}
				// 让选中的标签滚动到可见处
				hsv_menu.smoothScrollTo(rb.getLeft() - hsv_menu.getWidth() / 2
						+ rb.getWidth() / 2, 0);
				// Skipped when the pager is already on this page, as after a swipe, so the pager
				// is not moved again.
				if (hasPages && vp_content.getCurrentItem() != position) {
					vp_content.setCurrentItem(position);
				}
				HorizontalScrollMenu.this.adapter.onPageChanged(position, true);
			}
		});
		// With no items nothing is checked and onPageChanged is never called.
		if (items.size() > 0) {
			rg_items.check(rg_items.getChildAt(0).getId());
		}
	}
}
