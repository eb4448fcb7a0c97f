/*
 * Runs the states INIT, PULLING, then REFRESHING or LOADING, then DONE, and back to INIT.
 * onInterceptTouchEvent takes over a vertical drag once it passes the touch slop in a direction
 * the Pullable child allows. onTouchEvent then moves every child with the finger. release chooses
 * refresh, load or spring-back from the offset, and finish shows the result before resetting.
 * Pulls start only from INIT, so no new pull can begin while work or a result message is pending.
 */
package com.dorravik.wemap_20151103.widget.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器，包着一个实现了 Pullable 的子控件。
 * 内容被拉开超过 REFRESH_DIST_DP 后松手即回调 onRefresh / onLoadMore，
 * 之后由 refreshFinish / loadmoreFinish 报告结果(0 成功，1 失败)并收回。
 * 拉开时内容整体下移(上移)，空出的地方显示状态文字。
 */
public class PullToRefreshLayout extends LinearLayout {
	/**
	 * Any value other than SUCCEED is reported as failure.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int PULLING = 1;
	private static final int REFRESHING = 2;
	private static final int LOADING = 3;
	private static final int DONE = 4;

	/**
	 * Both the trigger distance and the gap kept open while working, e.g. 180 pixels at density 3.
	 */
	private static final int REFRESH_DIST_DP = 60;
	/** 结果文字停留的时间 */
	private static final int DONE_DELAY = 800;

	private OnRefreshListener mListener;
	private int state = INIT;
	/** 内容的位移，正为下拉，负为上拉 */
	private float offset;
	/**
	 * Set on DOWN in both onInterceptTouchEvent and onTouchEvent; every drag distance is measured
	 * from it.
	 */
	private float downY;
	private float refreshDist;
	private int touchSlop;
	/**
	 * Drawn only while offset is non-zero.
	 */
	private String stateText = "";
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		refreshDist = REFRESH_DIST_DP * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 14 dp converted to pixels, e.g. 42 at density 3.
		textPaint.setTextSize(14 * density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新结束
	 * @param refreshResult 0 成功，1 失败
	 */
	public void refreshFinish(int refreshResult) {
		// Ignored outside REFRESHING, so a late or repeated call neither changes the text nor
		// restarts the delay.
		if (state == REFRESHING) {
			finish(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		}
	}

	/**
	 * 加载结束
	 * @param refreshResult 0 成功，1 失败
	 */
	public void loadmoreFinish(int refreshResult) {
		if (state == LOADING) {
			finish(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		}
	}

	private void finish(String text) {
		// DONE blocks new pulls until the delayed reset below.
		state = DONE;
		stateText = text;
		invalidate();
		// After DONE_DELAY ms the state returns to INIT and the content slides back to offset 0.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				state = INIT;
				setOffset(0);
			}
		}, DONE_DELAY);
	}

	private Pullable getPullable() {
		// The first Pullable child wins; without one, no pull ever starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				return (Pullable) getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The parent sees DOWN here even when a child takes the gesture, giving the start
			// point for the interception test.
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true steals the rest of the gesture from the child, so later MOVEs come to
			// onTouchEvent.
			return state == INIT && canPull(ev.getY() - downY);
		default:
			break;
		}
		return false;
	}

	/** 向 dy 方向拖动是否可以开始拉 */
	private boolean canPull(float dy) {
		Pullable pullable = getPullable();
		if (pullable == null) {
			return false;
		}
		// E.g. with a slop of 24 and the list at its top, a drag of 30 pixels down qualifies and a
		// drag of 20 does not.
		return (dy > touchSlop && pullable.canPullDown()) || (dy < -touchSlop && pullable.canPullUp());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN arrives here only when no child took it; returning true keeps the gesture
			// coming.
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Also starts a pull when no child took the DOWN and interception never fired.
			if (state == INIT && canPull(dy)) {
				state = PULLING;
			}
			if (state == PULLING) {
				// 阻力：位移为手指移动的一半
				setOffset(dy / 2);
				// A zero offset falls to the pull-up text, but nothing is drawn at zero.
				stateText = offset > 0 ? (offset < refreshDist ? "下拉刷新" : "释放立即刷新")
						: (-offset < refreshDist ? "上拉加载更多" : "释放立即加载");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is treated like UP, so an interrupted pull still settles.
			if (state == PULLING) {
				release();
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	private void release() {
		// Reaching the distance exactly is enough to trigger.
		if (offset >= refreshDist) {
			state = REFRESHING;
			stateText = "正在刷新...";
			// Snaps the gap to exactly refreshDist for the working text until refreshFinish
			// arrives.
			setOffset(refreshDist);
			if (mListener != null) {
				// With no listener the layout stays in REFRESHING until refreshFinish is called.
				mListener.onRefresh();
			}
		} else if (-offset >= refreshDist) {
			state = LOADING;
			stateText = "正在加载...";
			setOffset(-refreshDist);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		} else {
			// A short pull springs back without any callback.
			state = INIT;
			setOffset(0);
		}
	}

	/**
	 * Translation moves the children on screen without a new layout pass, and the gap it opens is
	 * where dispatchDraw writes.
	 */
	private void setOffset(float offset) {
		this.offset = offset;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(offset);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Text is drawn after the children, so it sits above them in the gap.
		super.dispatchDraw(canvas);
		if (offset == 0) {
			return;
		}
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
		// Centre of the gap: offset/2 at the top, or height + offset/2 at the bottom, e.g. height
		// 1000 and offset -180 give 910.
		float y = offset > 0 ? offset / 2 : getHeight() + offset / 2;
		canvas.drawText(stateText, getWidth() / 2f, y + textOffset, textPaint);
	}

	public interface OnRefreshListener {
		/** 刷新操作 */
		void onRefresh();

		/** 加载操作 */
		void onLoadMore();
	}
}
