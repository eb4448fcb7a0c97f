/*
 * Keeps a ring of calendar views in step with the pager: page p uses view p mod length, and going
 * from page a to page b shows the month of a plus b - a. After each change the left and right
 * neighbours are silently preset to the previous and next month, so a swipe reveals the right
 * month. Only the selected page notifies. With fewer than three views, a neighbour shares its view
 * with the other neighbour or with the current page.
 */
package com.dorravik.wemap_20151103.widget;

import android.support.v4.view.ViewPager;

/**
 * 翻页即换月：新页显示上一页月份加上翻过的页数，并回调 changeDate；
 * 两侧相邻的页预先换成前后一个月。
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
	/** 轨迹页打开时 ViewPager 所在的页 (DeviceTrackActivity 的 setCurrentItem(498)) */
	private int mCurrIndex = 498;
	/**
	 * The adapter's own array, read through viewAt only.
	 */
	private CalendarView[] mShowViews;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> viewPagerAdapter) {
		this.mShowViews = viewPagerAdapter.getAllItems();
		// At construction the current view shows today, so the neighbours get last month and next
		// month.
		showNeighbours(mCurrIndex, viewAt(mCurrIndex).getShowDate());
	}

	@Override
	public void onPageSelected(int position) {
		// Read from the old page before mCurrIndex moves, e.g. going from 498 showing March to 500
		// gives addMonths(2), which is May, with the day clamped to May's length.
		CustomDate date = viewAt(mCurrIndex).getShowDate().addMonths(position - mCurrIndex);
		mCurrIndex = position;
		showNeighbours(position, date);
		viewAt(position).setShowDate(date, true);
	}

	private void showNeighbours(int position, CustomDate date) {
		viewAt(position - 1).setShowDate(date.addMonths(-1), false);
		viewAt(position + 1).setShowDate(date.addMonths(1), false);
	}

	private CalendarView viewAt(int position) {
		// Pager positions are non-negative; with 3 views, positions 497, 498 and 499 map to views
		// 2, 0 and 1.
		return mShowViews[position % mShowViews.length];
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
