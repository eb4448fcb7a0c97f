/*
 * Shows the seven built-in avatar drawables in a grid and returns the tapped one as a 1-based
 * position string under "position", with result code 2. HANDS is the single source for both the
 * cells and the returned index, so adding a drawable there extends both. Home finishes with no
 * result.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择系统头像 hand_01…hand_07，以结果码 2 返回 "position"（"1"…"7"）。
 */
public class SystemPictureSelectionActivity extends BaseActivity {
	private static final int[] HANDS = {R.drawable.hand_01, R.drawable.hand_02, R.drawable.hand_03,
			R.drawable.hand_04, R.drawable.hand_05, R.drawable.hand_06, R.drawable.hand_07};

	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(id = R.id.actionbar_home, click = "onClickHome")
	ImageView mBarHome;
	@ViewInject(id = R.id.gv_picture)
	GridView mGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_picture_selection);
		FinalActivity.initInjectedView(this);

		mBarTitle.setText("选择头像");
		// 64 dp converted to pixels; e.g. at density 2.0 each cell is 128 px square.
		final int size = (int) (64 * getResources().getDisplayMetrics().density);
		mGrid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return HANDS.length;
			}

			@Override
			public Object getItem(int position) {
				return HANDS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell keeps its size, and only its image is replaced.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(SystemPictureSelectionActivity.this);
					imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				}
				imageView.setImageResource(HANDS[position]);
				return imageView;
			}
		});
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Shifted by one so the first drawable is "1" and the last "7"; e.g. tapping
				// position 2 returns "3".
				intent.putExtra("position", String.valueOf(position + 1));
				// Code 2 rather than RESULT_OK, matching the relationship picker.
				setResult(2, intent);
				finish();
			}
		});
	}

	public void onClickHome(View v) {
		finish();
	}
}
