/*
 * A ScrollView that reports scroll changes to a listener and tells a pull-to-refresh container
 * whether it is at the top or bottom. After the finger lifts, a background thread pings the
 * handler every 100 ms until two samples of the scroll position match. It then snaps a header
 * `height` pixels tall to be either fully shown or fully hidden. scrollOffset, updated on every
 * scroll, feeds both the touch check and the snapping.
 */
package com.dorravik.wemap_20151103.widget.refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;

	private float downY;
	private int height;
	private boolean headShown = true;
	private int scrollOffset;
	private boolean scrolling = true;
	private OnScrollistener onScrollistener;

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollistener(OnScrollistener onScrollistener) {
		this.onScrollistener = onScrollistener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event re-arms polling; the handler clears this flag once scrolling stops, which
		// ends the thread's loop.
		scrolling = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// A press inside the still-visible header area is refused, so this view gets no
			// further events from that gesture. For example, with height 200 and offset 50,
			// presses above y=150 are refused unless the edge flags equal 100.
			if (ev.getEdgeFlags() != 100 && downY < height - scrollOffset) {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 抬起后轮询滚动位置，直到滚动停止
			new Thread() {
				public void run() {
					while (scrolling) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Posting to the handler moves the scroll read onto the thread that
						// created the view.
						handler.sendEmptyMessage(555);
					}
				}
			}.start();
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 555) {
				int scrollY = getScrollY();
				// Two equal samples 100 ms apart mean the scroll has settled.
				if (lastY == scrollY) {
					scrolling = false;
					showOrHideHead();
				} else {
					lastY = scrollY;
				}
			}
		}
	};
	private int lastY;

	private void showOrHideHead() {
		// Scrolled past the header, it only counts as hidden. Otherwise a partly visible header is
		// snapped fully open if it was hidden, or fully closed if it was shown. For example, with
		// height 200 and offset 80 while shown, it scrolls to 200.
		if (scrollOffset >= height) {
			if (headShown) {
				headShown = false;
			}
		} else {
			if (!headShown) {
				if (scrollOffset < height) {
					fullScroll(FOCUS_UP);
					headShown = true;
				}
			} else {
				if (scrollOffset > 0) {
					smoothScrollTo(0, height);
					headShown = false;
				}
			}
			invalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		scrollOffset = t;
		if (onScrollistener != null) {
			onScrollistener.onScroll(oldt, t);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 设置是否启动下拉刷新
	 */
	public void setPullRefreshEnable(boolean isPullRefresh) {
		mEnablePullRefresh = isPullRefresh;
	}

	/**
	 * 设置是否启动上拉加载
	 */
	public void setPullLoadEnable(boolean isPullLoad) {
		mEnablePullLoad = isPullLoad;
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0 && mEnablePullRefresh;
	}

	@Override
	public boolean canPullUp() {
		// The bottom is reached when the scroll equals the child height minus the viewport, e.g.
		// child 1500 and viewport 1000 gives 500 or more.
		return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight() && mEnablePullLoad;
	}

	public static interface OnScrollistener {
		public void onScroll(int oldl, int newl);
	}

}
