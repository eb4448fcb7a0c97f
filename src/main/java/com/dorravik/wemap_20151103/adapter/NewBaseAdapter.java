/*
 * Generic list adapter in which the subclass supplies a row layout and a bind step. getView
 * inflates a row only when no recycled view is given, and then always binds it. getViewChild
 * caches child lookups in each row's tag, so repeated binds of a recycled row skip findViewById.
 */
package com.dorravik.wemap_20151103.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类给出条目布局(getContentView)并填充条目(onInitView)。
 * 持有调用者的 list 本身，调用者改动 list 后 notifyDataSetChanged 即可。
 * getViewChild 把找到的子控件缓存在条目的 tag 中。
 */
public abstract class NewBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	private LayoutInflater mLayoutInflater;

	public NewBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/** 条目布局 id */
	public abstract int getContentView();

	/** 填充第 position 条 */
	public abstract void onInitView(View view, int position);

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with the parent for layout params but not attached, as an AdapterView requires.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(getContentView(), parent, false);
		}
		onInitView(convertView, position);
		return convertView;
	}

	/** 条目中 id 对应的子控件 */
	@SuppressWarnings("unchecked")
	public View getViewChild(View view, int id) {
		// The row's tag must be free for this cache; a row whose tag holds another object fails
		// this cast.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View child = viewHolder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			// A missing id is stored as null, which get treats as absent, so it is looked up again
			// next time.
			viewHolder.put(id, child);
		}
		return child;
	}
}
