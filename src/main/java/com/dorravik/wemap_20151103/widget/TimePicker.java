/*
 * Places an hour wheel and a minute wheel side by side, each showing two digits. Both wheels share
 * one change handler that reports hour and minute together to the listener, if one is set.
 * setHourOfDay and setMinute pass values straight to NumberPicker. Changes set in code this way
 * don't fire NumberPicker's change listener, so onChange follows only user scrolling.
 */
package com.dorravik.wemap_20151103.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 时间选择器：小时(0-23)和分钟(0-59)两个滚轮，数字两位显示。
 */
public class TimePicker extends LinearLayout {
	private NumberPicker mHourPicker;
	private NumberPicker mMinutePicker;
	/**
	 * Null until setOnChangeListener is called; changes made before that are not reported.
	 */
	private OnChangeListener mOnChangeListener;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// createPicker adds each wheel as it is made, so creation order puts hour on the left and
		// minute on the right.
		mHourPicker = createPicker(context, 23);
		mMinutePicker = createPicker(context, 59);
	}

	private NumberPicker createPicker(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Pads single digits, e.g. 7 shows as "07" and 12 stays "12".
				return value < 10 ? "0" + value : String.valueOf(value);
			}
		});
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mOnChangeListener != null) {
					// Reads both wheels rather than newVal, so one handler serves both, e.g.
					// minute scrolled to 5 with hour 9 gives onChange(9, 5).
					mOnChangeListener.onChange(getHourOfDay(), getMinute());
				}
			}
		});
		// Adding here, inside the factory, is what places the wheel in the layout.
		addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return picker;
	}

	public void setHourOfDay(int hourOfDay) {
		mHourPicker.setValue(hourOfDay);
	}

	public void setMinute(int minute) {
		mMinutePicker.setValue(minute);
	}

	public int getHourOfDay() {
		return mHourPicker.getValue();
	}

	public int getMinute() {
		return mMinutePicker.getValue();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mOnChangeListener = listener;
	}

	public interface OnChangeListener {
		void onChange(int hourOfDay, int minute);
	}
}
