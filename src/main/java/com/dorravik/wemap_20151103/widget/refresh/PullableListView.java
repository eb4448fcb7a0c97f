/*
 * Tells PullToRefreshLayout whether the list is at an edge. canPullDown checks the top edge, and
 * canPullUp checks the bottom edge once pull-up has been enabled. Both compare child view
 * positions with the list's padding, so part of an item hidden behind the padding counts as not at
 * the edge.
 */
package com.dorravik.wemap_20151103.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView：到顶时可下拉，到底且启用了上拉加载时可上拉。
 */
public class PullableListView extends ListView implements Pullable {
	/**
	 * Off by default, so canPullUp is false until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置是否启动上拉加载
	 */
	public void setPullLoadEnable(boolean isPullLoad) {
		mEnablePullLoad = isPullLoad;
	}

	@Override
	public boolean canPullDown() {
		// 没有条目，或第一条完整可见
		View first = getChildAt(0);
		// first is null when the adapter has items but no children are laid out yet.
		return getCount() == 0 || (getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= getPaddingTop()));
	}

	@Override
	public boolean canPullUp() {
		if (!mEnablePullLoad) {
			return false;
		}
		if (getCount() == 0) {
			// An empty list may be pulled up once loading is enabled.
			return true;
		}
		// 最后一条完整可见
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getHeight() - getPaddingBottom();
	}
}
