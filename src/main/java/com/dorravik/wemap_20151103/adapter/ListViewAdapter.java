/*
 * Shows the family_num entries of a FamilyNumberListData as rows, one per entry. An entry with no
 * mobile number gets an add row, and any other entry gets a swipeable row with SOS and delete
 * actions. getView ignores convertView and inflates a new view on every call. Each button calls
 * back into FamilyNumberActivity with the row position.
 */
package com.dorravik.wemap_20151103.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.activity.FamilyNumberActivity;
import com.dorravik.wemap_20151103.bean.FamilyNumberListData;

public class ListViewAdapter extends BaseAdapter {

	private FamilyNumberListData mList;
	private FamilyNumberActivity mContext;

	private LayoutInflater mLayoutInflater;

	public ListViewAdapter(FamilyNumberActivity context,
			FamilyNumberListData mData) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = mData;
	}

	@Override
	public int getCount() {
		// Empty entries are counted as well, because they are shown as add rows.
		return mList.getFamily_num().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the entry; callers must look the entry up
		// in the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
		final ImageView imag_sos;

		// Entries without a mobile number show the "add contact" row
		if (mList.getFamily_num().get(position).getMobile() == null
				|| mList.getFamily_num().get(position).getMobile().equals("")) {
			view = mLayoutInflater.inflate(R.layout.message_center_item_add,
					null);
			// The add button passes the position, so the activity can fill in that specific entry.
			ImageView add = (ImageView) view.findViewById(R.id.add);
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.addItemContacts(position);
				}
			});
		} else {
			view = mLayoutInflater.inflate(R.layout.message_center_item, null);
			final HorizontalScrollView hSView = (HorizontalScrollView) view
					.findViewById(R.id.hsvs);
			final LinearLayout message_center_item_delete = (LinearLayout) view
					.findViewById(R.id.message_center_item_delete);
			RelativeLayout rlse = (RelativeLayout) view.findViewById(R.id.rlse);
			ViewGroup.LayoutParams lp = rlse.getLayoutParams();
			// Stretching the content panel to the screen width keeps the delete panel hidden until
			// the row is swiped left.
			lp.width = App.mScreenWidth;

			// Snaps on release. For example, with a 160 px delete panel, a scrollX of 70 (under
			// 80) closes the row and 90 opens it to 160; returning true consumes the up event.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						int scrollX = hSView.getScrollX();
						int actionW = message_center_item_delete.getWidth();
						if (scrollX < actionW / 2) {
							hSView.smoothScrollTo(0, 0);
						} else {
							hSView.smoothScrollTo(actionW, 0);
						}
						return true;
					}
					return false;
				}
			});

			if (hSView.getScrollX() != 0) {
				hSView.scrollTo(0, 0);
			}

			TextView name = (TextView) view
					.findViewById(R.id.message_center_item_sk_tv);
			TextView mobile = (TextView) view
					.findViewById(R.id.message_center_item_skms_tv);
			final TextView tvSosNumber = (TextView) view
					.findViewById(R.id.tv_sos_number);
			final TextView tvDeleteNumber = (TextView) view
					.findViewById(R.id.tv_delete_number);

			ImageView icon = (ImageView) view.findViewById(R.id.main_tab_unread_tv);
			imag_sos = (ImageView) view.findViewById(R.id.imag_sos);
			
			// With a null sos value, both the icon visibility and the label text stay as the
			// layout defines them. "1" shows the SOS icon and picks the first label, and any other
			// value hides the icon and picks the second.
			if (mList.getFamily_num().get(position).getSos() != null) {
				if (mList.getFamily_num().get(position).getSos()
						.equals("1")) {
					imag_sos.setVisibility(View.VISIBLE);
					tvSosNumber.setText("取消SOS号码");
					
				} else {
					imag_sos.setVisibility(View.GONE);
					tvSosNumber.setText("设置SOS号码");
				
				}
			}
			
			// Codes "1" to "6" pick hand_01 to hand_06, and every other value falls back to
			// hand_07.
			String icon_imag = mList.getFamily_num().get(position).getIcon();
			if(icon_imag.equals("1")){
				icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hand_01));
			}else if(icon_imag.equals("2")){
				icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hand_02));
			}else if(icon_imag.equals("3")){
				icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hand_03));
			}else if(icon_imag.equals("4")){
				icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hand_04));
			}else if(icon_imag.equals("5")){
				icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hand_05));
			}else if(icon_imag.equals("6")){
				icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hand_06));
			}else{
				icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hand_07));
			}
			
			name.setText(mList.getFamily_num().get(position).getName());
			mobile.setText(mList.getFamily_num().get(position).getMobile());

			tvSosNumber.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// String.valueOf turns a null sos into the text "null". The SOS image view is
					// handed over so the activity can change its visibility directly.
					mContext.sosItemContacts(position, String.valueOf(mList.getFamily_num()
							.get(position).getSos()),imag_sos);
				}
			});

			tvDeleteNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete action reports only the position; removing the entry and
					// refreshing are left to the activity.
					mContext.deleteItemContacts(position);
				}
			});
		}
		return view;

	}
}
