/*
 * Draws a month as a grid of seven columns and seven rows. The first row holds weekday names and
 * the other six hold dates, with day 1 placed in its weekday's column. onSizeChanged splits the
 * view into cells, and onDraw marks the selected day with a filled circle and today in red. A tap
 * that moves less than the touch slop is mapped back to a day by clickCell, which replaces
 * mShowDate. mShowDate is the state shared by drawing, touch handling and the pager listener,
 * which changes it through setShowDate.
 */
package com.dorravik.wemap_20151103.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 月历：一行星期标题加六行日期。点击某天即选中并回调 clickDate；
 * 切换月份时(见 CalendarViewPagerLisenter)回调 changeDate。
 */
public class CalendarView extends View {
	private static final int COLUMNS = 7;
	/**
	 * Counts the header row, so each cell is a seventh of the height and dates occupy rows 1 to 6.
	 */
	private static final int ROWS = 7; // 星期标题 + 6 行日期
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private CallBack mCallBack;
	/** 所显示的月份及其中被选中的一天 */
	private CustomDate mShowDate;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCellWidth;
	private int mCellHeight;
	/**
	 * Recorded on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag such as a pager
	 * swipe.
	 */
	private float mDownX, mDownY;
	private int mTouchSlop;

	public CalendarView(Context context, CallBack callBack) {
		super(context);
		mCallBack = callBack;
		// Touch slop in pixels, already scaled for screen density.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mCirclePaint.setColor(Color.rgb(0x2d, 0x9a, 0xe8));
		// Every new view starts on today and reports it at once, so the callback must accept
		// changeDate before the view is attached.
		mShowDate = CustomDate.today();
		mCallBack.changeDate(mShowDate);
	}

	public CustomDate getShowDate() {
		return mShowDate;
	}

	/** 显示 date 所在月份并选中该天；notify 为 true 时回调 changeDate */
	public void setShowDate(CustomDate date, boolean notify) {
		// Keeps the given object itself; clickCell later swaps in a new object rather than editing
		// this one's fields.
		mShowDate = date;
		invalidate();
		if (notify) {
			mCallBack.changeDate(date);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division leaves spare pixels empty, e.g. a width of 1000 gives 142-pixel cells
		// with 6 pixels left over on the right.
		mCellWidth = w / COLUMNS;
		mCellHeight = h / ROWS;
		// Text is half the smaller cell side, e.g. 142x100 cells give 50-pixel text.
		mTextPaint.setTextSize(Math.min(mCellWidth, mCellHeight) / 2f);
		// Passes the smaller cell side, e.g. 100 for 142x100 cells, whichever of width or height
		// that is.
		mCallBack.onMeasureCellHeight(Math.min(mCellWidth, mCellHeight));
	}

	/** 本月 1 号在第几列(0 = 星期日) */
	private int firstColumn() {
		// CustomDate's week is 0 for Sunday, the same order as WEEK_NAMES, so the weekday of day 1
		// is its column.
		return new CustomDate(mShowDate.year, mShowDate.month, 1).week;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before the first layout the cell sizes are zero, so nothing is drawn.
		if (mCellWidth == 0 || mCellHeight == 0) {
			return;
		}
		// Moves the baseline so text is centred on y, e.g. ascent -40 and descent 10 give an
		// offset of 15.
		float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
		mTextPaint.setColor(Color.GRAY);
		for (int i = 0; i < COLUMNS; i++) {
			canvas.drawText(WEEK_NAMES[i], (i + 0.5f) * mCellWidth, 0.5f * mCellHeight + textOffset,
					mTextPaint);
		}
		// Read on every draw so the red mark moves when the date changes and the view is redrawn.
		CustomDate today = CustomDate.today();
		int first = firstColumn();
		int days = mShowDate.getMonthDays();
		for (int day = 1; day <= days; day++) {
			// Position in the 42 date cells; e.g. a month starting on Wednesday (first 3) puts day
			// 10 at index 12, column 5, date row 1, so cy is 2.5 cell heights.
			int index = first + day - 1;
			float cx = (index % COLUMNS + 0.5f) * mCellWidth;
			float cy = (index / COLUMNS + 1.5f) * mCellHeight;
			// The selection is checked before today, so a selected today is drawn white on the
			// circle, not red.
			if (day == mShowDate.day) {
				// Radius 0.45 of the smaller side leaves a small margin inside the cell.
				canvas.drawCircle(cx, cy, Math.min(mCellWidth, mCellHeight) * 0.45f, mCirclePaint);
				mTextPaint.setColor(Color.WHITE);
			} else if (today.isSameDay(new CustomDate(mShowDate.year, mShowDate.month, day))) {
				mTextPaint.setColor(Color.RED);
			} else {
				mTextPaint.setColor(Color.BLACK);
			}
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			// Returning true on DOWN is what makes the view receive the matching UP.
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - mDownX) < mTouchSlop
					&& Math.abs(event.getY() - mDownY) < mTouchSlop) {
				clickCell(event.getX(), event.getY());
			}
			return true;
		default:
			// MOVE, CANCEL and other actions get the default View handling.
			return super.onTouchEvent(event);
		}
	}

	private void clickCell(float x, float y) {
		if (mCellWidth == 0 || mCellHeight == 0) {
			return;
		}
		// The cast truncates, so a tap in the header row gives row -1 and is rejected below.
		int row = (int) (y / mCellHeight) - 1;
		int col = (int) (x / mCellWidth);
		// Inverse of the index in onDraw, e.g. with first 3, a tap at row 1, column 5 gives 7 + 5
		// - 3 + 1 = 10.
		int day = row * COLUMNS + col - firstColumn() + 1;
		// col catches the spare pixels on the right; the day range catches blank cells before day
		// 1, after month end, and in the spare strip at the bottom.
		if (row < 0 || col >= COLUMNS || day < 1 || day > mShowDate.getMonthDays()) {
			return;
		}
		// Keeps year and month, so only clickDate is reported, not changeDate.
		mShowDate = new CustomDate(mShowDate.year, mShowDate.month, day);
		invalidate();
		mCallBack.clickDate(mShowDate);
	}

	/**
	 * onMeasureCellHeight fires on each size change, clickDate on a tap, and changeDate from the
	 * constructor or from setShowDate with notify true.
	 */
	public interface CallBack {
		void onMeasureCellHeight(int cellSpace);

		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}
}
