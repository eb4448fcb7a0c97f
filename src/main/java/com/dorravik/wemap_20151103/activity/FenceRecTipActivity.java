/*
 * Lets the user pick a record interval from four choices and a record count from three, each shown
 * as a single checkmark. The screen starts from indices passed in the intent and copies them into
 * a FenceRecEvent. Each tap updates the checkmarks and the matching index in that event. Confirm
 * posts the event on EventBus and closes, while home closes without posting. The event carries
 * indices, not the values in rec_Space and rec_Max.
 */
package com.dorravik.wemap_20151103.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.event.FenceRecEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FenceRecTipActivity extends BaseActivity {
	/**
	 * The interval values shown on the labels, where an index of 2 means the third entry, 15.
	 */
	private int[] rec_Space = new int[4];
	private int[] rec_Max = new int[3];
	private ArrayList<ImageView> spaceCheckedList = new ArrayList<ImageView>();
	private ArrayList<ImageView> maxCheckedList = new ArrayList<ImageView>();

	/**
	 * Built up while the screen is open and posted only when confirm is pressed.
	 */
	FenceRecEvent event = new FenceRecEvent();

	/**
	 * Shared by both checkmark lists, so it only reflects the most recent clickItem call.
	 */
	private int currentCheckedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fence_rec_layout);
		TextView titleTxt = (TextView) findViewById(R.id.actionbar_title);
		ImageView homeImg = (ImageView) findViewById(R.id.actionbar_home);
		TextView actiontxt = (TextView) findViewById(R.id.actionbar_action);
		actiontxt.setText(R.string.confirm);
		actiontxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts the indices as they stand, whether or not the user changed anything.
				EventBus.getDefault().post(event);
				finish();
			}
		});
		titleTxt.setText(R.string.fence_rec_tip);
		homeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without posting, so whoever started this screen receives no change.
				finish();
			}
		});

		// Both arrays must be filled before initViews, because it reads them to build the labels.
		rec_Space[0] = 5;
		rec_Space[1] = 10;
		rec_Space[2] = 15;
		rec_Space[3] = 30;
		rec_Max[0] = 1;
		rec_Max[1] = 2;
		rec_Max[2] = 3;
		initViews();
		// A missing extra defaults to 0, which preselects the first choice of each group.
		int rec_typeIndex = getIntent().getIntExtra("rec_type_index", 0);
		int rec_SpaceIndex = getIntent().getIntExtra("rec_space_index", 0);
		int rec_MaxIndex = getIntent().getIntExtra("rec_max_index", 0);
		initStatus(rec_typeIndex, rec_SpaceIndex, rec_MaxIndex);
		// Copying the starting indices makes a confirm with no taps return the same values that
		// came in.
		event.rec_typeIndex = rec_typeIndex;
		event.rec_SpaceIndex = rec_SpaceIndex;
		event.rec_MaxIndex = rec_MaxIndex;
	}

	private void initViews() {
		View rec_spaceView1 = findViewById(R.id.rec_space_view1);
		// Each tag equals the position of the matching checkmark image in spaceCheckedList, and
		// the listener casts it back to an int index.
		rec_spaceView1.setTag(0);
		View rec_spaceView2 = findViewById(R.id.rec_space_view2);
		rec_spaceView2.setTag(1);
		View rec_spaceView3 = findViewById(R.id.rec_space_view3);
		rec_spaceView3.setTag(2);
		View rec_spaceView4 = findViewById(R.id.rec_space_view4);
		rec_spaceView4.setTag(3);
		RecSpaceClickListener recSpaceClickListener = new RecSpaceClickListener();
		rec_spaceView1.setOnClickListener(recSpaceClickListener);
		rec_spaceView2.setOnClickListener(recSpaceClickListener);
		rec_spaceView3.setOnClickListener(recSpaceClickListener);
		rec_spaceView4.setOnClickListener(recSpaceClickListener);
		spaceCheckedList.add((ImageView) findViewById(R.id.rec_space_chcked1));
		spaceCheckedList.add((ImageView) findViewById(R.id.rec_space_chcked2));
		spaceCheckedList.add((ImageView) findViewById(R.id.rec_space_chcked3));
		spaceCheckedList.add((ImageView) findViewById(R.id.rec_space_chcked4));

		View rec_maxView1 = findViewById(R.id.rec_max_view1);
		rec_maxView1.setTag(0);
		View rec_maxView2 = findViewById(R.id.rec_max_view2);
		rec_maxView2.setTag(1);
		View rec_maxView3 = findViewById(R.id.rec_max_view3);
		rec_maxView3.setTag(2);
		RecMaxClickListener recMaxClickListener = new RecMaxClickListener();
		rec_maxView1.setOnClickListener(recMaxClickListener);
		rec_maxView2.setOnClickListener(recMaxClickListener);
		rec_maxView3.setOnClickListener(recMaxClickListener);
		maxCheckedList.add((ImageView) findViewById(R.id.rec_max_chcked1));
		maxCheckedList.add((ImageView) findViewById(R.id.rec_max_chcked2));
		maxCheckedList.add((ImageView) findViewById(R.id.rec_max_chcked3));

		TextView spaceTime1 = (TextView) findViewById(R.id.rec_space_time1);
		TextView spaceTime2 = (TextView) findViewById(R.id.rec_space_time2);
		TextView spaceTime3 = (TextView) findViewById(R.id.rec_space_time3);
		TextView spaceTime4 = (TextView) findViewById(R.id.rec_space_time4);

		// Each label is the number followed by the date_min string, so the third label reads 15
		// followed by that text.
		spaceTime1.setText(rec_Space[0] + getString(R.string.date_min));
		spaceTime2.setText(rec_Space[1] + getString(R.string.date_min));
		spaceTime3.setText(rec_Space[2] + getString(R.string.date_min));
		spaceTime4.setText(rec_Space[3] + getString(R.string.date_min));

		TextView maxTime1 = (TextView) findViewById(R.id.rec_max_time1);
		TextView maxTime2 = (TextView) findViewById(R.id.rec_max_time2);
		TextView maxTime3 = (TextView) findViewById(R.id.rec_max_time3);
		maxTime1.setText(rec_Max[0] + getString(R.string.fence_rec_count));
		maxTime2.setText(rec_Max[1] + getString(R.string.fence_rec_count));
		maxTime3.setText(rec_Max[2] + getString(R.string.fence_rec_count));
	}

	private void initStatus(int rec_typeIndex, int rec_SpaceIndex, int rec_MaxIndex) {
		 clickItem(spaceCheckedList, rec_SpaceIndex);
		 clickItem(maxCheckedList, rec_MaxIndex);
	}

	class RecSpaceClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One tag both moves the checkmark and records the choice, so the view and the event
			// stay in step.
			clickItem(spaceCheckedList, (Integer) v.getTag());
			event.rec_SpaceIndex = (Integer) v.getTag();
		}
	}

	class RecMaxClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			clickItem(maxCheckedList, (Integer) v.getTag());
			event.rec_MaxIndex = (Integer) v.getTag();
		}
	}

	/**
	 * Turns on exactly the image at index and turns all the others off. An index outside the list
	 * leaves every image off.
	 */
	private void clickItem(ArrayList<ImageView> viewList, int index) {
		currentCheckedIndex = index;
		for (int i = 0; i < viewList.size(); i++) {
			ImageView img = viewList.get(i);
			if (i == currentCheckedIndex) {
				img.setImageResource(R.drawable.check_on);
			} else {
				img.setImageResource(R.drawable.check_off);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
