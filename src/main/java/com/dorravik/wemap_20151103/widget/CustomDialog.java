/*
 * Builds a dialog from R.layout.dialog_remind_ with a title, a message and up to two buttons.
 * Builder only stores text and listeners. create inflates the layout, fills in the views and wires
 * each button through setButton. create does not show the dialog, so the caller must call show.
 * The negative button can only be set from a string resource.
 */
package com.dorravik.wemap_20151103.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;

/**
 * 提示对话框：标题、内容、确定与取消按钮，与 BaseActivity.showOperationDialog 同一布局。
 * 按钮把对话框本身交给监听器，由监听器决定是否 dismiss。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence positiveButtonText;
		private CharSequence negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// Resource text is looked up when the setter is called, keeping any styling.
			this.title = context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// Converts to a plain String first, so any styling in the resource is lost, unlike the
			// other resource setters.
			return setPositiveButton(context.getText(positiveButtonText).toString(), listener);
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// A new dialog per call; the builder can be reused to create more.
			final CustomDialog dialog = new CustomDialog(context, R.style.my_dialog);
			// Inflated with no parent; setContentView then places the view in the dialog.
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_remind_, null, false);
			dialog.setContentView(view);
			TextView titleView = (TextView) view.findViewById(R.id.title);
			// With no title set, the title view keeps the text from the layout.
			if (title != null) {
				titleView.setText(title);
			}
			TextView summaryView = (TextView) view.findViewById(R.id.summary);
			// Set even when no message was given, so a null message clears any layout text.
			summaryView.setText(message);
			setButton(dialog, (TextView) view.findViewById(R.id.confirm_btn), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (TextView) view.findViewById(R.id.cancel_btn), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/** 未设置文字的按钮不显示；没有监听器的按钮只关闭对话框 */
		private void setButton(final CustomDialog dialog, TextView button, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				// GONE also removes the button's space, so with one button set the other takes up
				// no room.
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve
						// both buttons.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
