/*
 * Shows ClockBean entries in rows that scroll sideways to reveal an action panel, snapping open or
 * shut when the finger lifts. Each clickable part carries its row position as a tag. onClick maps
 * the view id to onOnOffClick, onItemClick or onDelClick on ClockActivity.
 */
package com.dorravik.wemap_20151103.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.activity.ClockActivity;
import com.dorravik.wemap_20151103.bean.ClockBean;

import java.util.ArrayList;
import java.util.List;

public class ClockAdapter extends BaseAdapter implements View.OnClickListener {
	private ClockActivity context = null;
	private LayoutInflater mLayoutInflater;
	/**
	 * Starts empty, so getCount returns 0 before setListData is called.
	 */
	private List<ClockBean> mClockList = new ArrayList<>();

	public ClockAdapter(ClockActivity context) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);

	}
	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setListData(List<ClockBean> list){
		this.mClockList = list;
	}
	@Override
	public int getCount() {
		return mClockList.size();
	}

	@Override
	public Object getItem(int position) {
		return mClockList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mLayoutInflater.inflate(R.layout.item_clocklist, null);

			holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.content = (RelativeLayout) convertView.findViewById(R.id.item_clock_rly);
			holder.action = (LinearLayout) convertView.findViewById(R.id.ll_action);
			holder.name = (TextView) convertView.findViewById(R.id.tv_clock_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_clock_time);
			holder.type = (TextView) convertView.findViewById(R.id.tv_clock_type);
			holder.checkboxOff = (ImageView) convertView.findViewById(R.id.checkbox_onoff);
			// 设置RelativeLayout宽度为屏幕宽度
			ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
			// Makes the content exactly as wide as the screen, so whatever follows it inside the
			// scroll view has to be scrolled into sight.
			lp.width = App.mScreenWidth;
			convertView.setTag(holder);
			// 将ViewHolder存储在View中（即将标签粘贴到View上）
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClockBean clockBean = mClockList.get(position);
		// onClick reads these tags back as Integer positions, so every view sent to it must carry
		// one.
		holder.action.setTag(position);
		holder.action.setOnClickListener(this);
		holder.content.setTag(position);
		holder.content.setOnClickListener(this);
		// On finger up the row snaps to the nearer end. With a 200 px action panel, scrollX 90
		// returns to 0 and scrollX 120 opens to 200. Only ACTION_UP is consumed.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					ViewHolder vh = (ViewHolder) v.getTag();

					int scrollX = vh.hSView.getScrollX();

					int actionW = vh.action.getWidth();

					if (scrollX < actionW / 2) {
						vh.hSView.smoothScrollTo(0, 0);
					} else {
						vh.hSView.smoothScrollTo(actionW, 0);
					}

					return true;
				}
				return false;
			}

		});
		// 由于使用了滚动的组件ListView，会有View重用而带来的显示混乱问题，因此每次显示时都将其滚动到原始位置。
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}

		holder.name.setText(clockBean.name);
		holder.time.setText(clockBean.clock_time);
		// A clock_type of "1" shows the daily label, and anything else shows the one-time label.
		// clock_type must be non-null, while a null onoff simply shows the off image.
		if (clockBean.clock_type.equals("1"))
			holder.type.setText("每天");
		else
			holder.type.setText("每次");
		if ("1".equals(clockBean.onoff)) {
			holder.checkboxOff.setImageResource(R.drawable.setting_on);
		} else {
			holder.checkboxOff.setImageResource(R.drawable.setting_off);
		}
		holder.checkboxOff.setTag(position);
		holder.checkboxOff.setOnClickListener(this);
		holder.action.setOnClickListener(this);
		return convertView;
	}

	static class ViewHolder {
		public HorizontalScrollView hSView;
		public RelativeLayout content;
		public LinearLayout action;
		public TextView name;
		public TextView time;
		public TextView type;
		public ImageView checkboxOff;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		ClockBean clockBean = mClockList.get(position);
		// Dispatch is by view id, so the three ids here must match the ids that were given tags in
		// getView.
		switch (v.getId()) {
		case R.id.checkbox_onoff:
			context.onOnOffClick(clockBean, position);

			break;
		case R.id.item_clock_rly:
			context.onItemClick(clockBean, position);
			break;
		case R.id.ll_action:
			context.onDelClick(clockBean, position);
			break;
		default:
			break;
		}
	}
}
