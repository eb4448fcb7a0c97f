/*
 * Lists the devices held in the static App.deviceList, read afresh on every call rather than
 * copied. Rows scroll sideways to reveal an action panel and snap open or shut when the finger
 * lifts. The radio button marks the row whose device_id equals App.curDeviceId. Taps on the body,
 * the panel and the radio button call modifyDevice, delDevice and changeDevice on DeviceActivity
 * with that row's DeviceBean.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.activity.DeviceActivity;
import com.dorravik.wemap_20151103.bean.DeviceBean;

import net.tsz.afinal.FinalBitmap;

public class DeviceAdapter extends BaseAdapter implements View.OnClickListener {
	private DeviceActivity context = null;
	/**
	 * Loads device avatars capped at 50x50, with loading_default shown while loading and on
	 * failure.
	 */
	private FinalBitmap mLoader;
	private LayoutInflater mLayoutInflater;
	private App app;

	public DeviceAdapter(DeviceActivity context) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		mLoader = FinalBitmap.create(context);
		mLoader.configBitmapMaxHeight(50);
		mLoader.configBitmapMaxWidth(50);
		mLoader.configLoadingImage(R.drawable.loading_default);
		mLoader.configLoadfailImage(R.drawable.loading_default);
		app = (App) context.getApplication();
	}

	@Override
	public int getCount() {
		return App.deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return App.deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mLayoutInflater.inflate(R.layout.item_devicelist, null);

			holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.content = (RelativeLayout) convertView.findViewById(R.id.item_device_rly);
			holder.action = (LinearLayout) convertView.findViewById(R.id.ll_action);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_device_photo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_device_name);
  			holder.address = (TextView) convertView.findViewById(R.id.tv_device_address);
  			holder.checkRadio = (RadioButton) convertView.findViewById(R.id.check_radio);
			// 设置RelativeLayout宽度为屏幕宽度
			ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
			// Sizes the content to the screen width, so the action panel after it is reached only
			// by scrolling.
			lp.width = App.mScreenWidth;
			convertView.setTag(holder);
			// 将ViewHolder存储在View中（即将标签粘贴到View上）
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceBean devicebean = App.deviceList.get(position);
		// The image is loaded asynchronously into the reused ImageView from the device's
		// head_icon.
		mLoader.display(holder.image, devicebean.head_icon);
		holder.action.setTag(position);
		holder.action.setOnClickListener(this);
		holder.content.setTag(position);
		holder.content.setOnClickListener(this);
		// On finger up the row snaps to the nearer end. With a 160 px panel, scrollX 70 closes to
		// 0 and scrollX 90 opens to 160. Only ACTION_UP is consumed.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					ViewHolder vh = (ViewHolder) v.getTag();

					int scrollX = vh.hSView.getScrollX();

					int actionW = vh.action.getWidth();

					if (scrollX < actionW / 2) {
						vh.hSView.smoothScrollTo(0, 0);
					} else {
						vh.hSView.smoothScrollTo(actionW, 0);
					}

					return true;
				}
				return false;
			}

		});
		// 由于使用了滚动的组件ListView，会有View重用而带来的显示混乱问题，因此每次显示时都将其滚动到原始位置。
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}

		holder.name.setText(context.getString(R.string.device_name, devicebean.nick_name));
		// Requires location to be non-null for every device.
		holder.address.setText(context.getString(R.string.device_address, devicebean.location.address));
		
		String device = App.deviceList.get(position).device_id;
		
		// Both branches set the state, so a recycled radio button never keeps the previous row's
		// check. device_id must be non-null.
		if(device.equals(App.curDeviceId)){
			holder.checkRadio.setChecked(true);
		}else {
			holder.checkRadio.setChecked(false);
		}
		holder.checkRadio.setTag(position);
		holder.checkRadio.setOnClickListener(this);
		return convertView;
	}

	static class ViewHolder {
		public HorizontalScrollView hSView;
		public RelativeLayout content;
		public LinearLayout action;
		public ImageView image;
		public TextView name;
		public TextView address;
		public RadioButton checkRadio;
	}

	@Override
	public void onClick(View v) {
		// Every view wired to this listener carries its Integer position as a tag, and the
		// position indexes App.deviceList as it is at click time.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.item_device_rly:
			context.modifyDevice(App.deviceList.get(position));
			break;
		case R.id.ll_action:
			context.delDevice(App.deviceList.get(position));
			break;
		case R.id.check_radio:
			context.changeDevice(App.deviceList.get(position));
			break;
		default:
			break;
		}
	}
}
