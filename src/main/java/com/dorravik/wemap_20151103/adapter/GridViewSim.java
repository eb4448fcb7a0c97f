/*
 * Fills each grid cell with a Dt's name; NewBaseAdapter handles inflation and recycling.
 */
package com.dorravik.wemap_20151103.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.Dt;

import java.util.List;

/**
 * 筛选抽屉里的机构类型格子：每格一个显示类型名的 TextView (R.id.item_text)。
 */
public class GridViewSim extends NewBaseAdapter<Dt> {

	public GridViewSim(Context context, List<Dt> list) {
		super(context, list);
	}

	@Override
	public int getContentView() {
		return R.layout.item_grid_text;
	}

	/**
	 * The cast requires the root view of item_grid_text to be a TextView.
	 */
	@Override
	public void onInitView(View view, int position) {
		((TextView) view).setText(getItem(position).getName());
	}
}
