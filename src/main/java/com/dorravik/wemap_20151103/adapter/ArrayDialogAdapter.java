/*
 * Backs a single-choice list in which each row is a RadioButton whose checked state comes from
 * checkIndex. A tap sets the index and redraws every row instead of toggling buttons directly, and
 * callers read checkIndex afterwards.
 */
package com.dorravik.wemap_20151103.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

/**
 * 单选列表对话框的适配器：每行一个单选按钮，点击即选中该行，
 * 选中项的下标在 checkIndex 中。
 */
public class ArrayDialogAdapter extends BaseAdapter {
	private Context context;
	private String[] args;
	/** 被选中的下拉项下标 */
	public int checkIndex;

	public ArrayDialogAdapter(Context context, String[] args, int checkIndex) {
		this.context = context;
		this.args = args;
		this.checkIndex = checkIndex;
	}

	@Override
	public int getCount() {
		// A null array shows an empty list.
		return args == null ? 0 : args.length;
	}

	@Override
	public Object getItem(int position) {
		return args[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RadioButton radio = (RadioButton) convertView;
		if (radio == null) {
			radio = new RadioButton(context);
		}
		radio.setText(args[position]);
		radio.setChecked(position == checkIndex);
		radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured at each bind, and rebinding a recycled button replaces the
				// listener, so the stored index always matches the row's current text.
				checkIndex = position;
				notifyDataSetChanged();
			}
		});
		return radio;
	}
}
