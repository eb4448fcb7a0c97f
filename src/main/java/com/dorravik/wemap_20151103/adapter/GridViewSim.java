package com.dorravik.wemap_20151103.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.Dt;

import java.util.List;

/**
 * 筛选抽屉里的机构类型格子：每格一个显示类型名的 TextView (R.id.item_text)。
 */
public class GridViewSim extends BaseAdapter {
	private Context context;
	private List<Dt> list;

	public GridViewSim(Context context, List<Dt> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			text.setId(R.id.item_text);
			text.setGravity(Gravity.CENTER);
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			text.setPadding(padding, padding, padding, padding);
		}
		text.setText(list.get(position).getName());
		return text;
	}
}
