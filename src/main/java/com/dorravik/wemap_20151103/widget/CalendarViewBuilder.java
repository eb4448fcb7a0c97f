/*
 * Makes count calendar views that share one callback, for the pager adapter to cycle through; each
 * one reports today via changeDate as it is built.
 */
package com.dorravik.wemap_20151103.widget;

import android.content.Context;

/**
 * 生成 ViewPager 轮流使用的一组月历。
 */
public class CalendarViewBuilder {

	public CalendarView[] createMassCalendarViews(Context context, int count,
			CalendarView.CallBack callBack) {
		CalendarView[] views = new CalendarView[count];
		for (int i = 0; i < count; i++) {
			views[i] = new CalendarView(context, callBack);
		}
		return views;
	}
}
