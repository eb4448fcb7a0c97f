/*
 * Fills each row of the device list from the shared static App.deviceList: nickname, real-name
 * state from has_auth, online state, a battery icon and text color chosen by power level, and a
 * marker on the row whose device_id equals App.curDeviceId. getView recycles rows through a
 * ViewHolder kept in the view's tag, so every piece of row state is set again on each call. Each
 * edit icon carries its row position as a tag and routes clicks to this adapter's onClick.
 * popupDialog shows a dialog whose remove and switch buttons pass the chosen DeviceBean to the
 * activity's delDevice or changeDevice.
 */
package com.dorravik.wemap_20151103.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.activity.DeviceActivity;
import com.dorravik.wemap_20151103.bean.DeviceBean;

import net.tsz.afinal.FinalBitmap;

/**
 * 设备管理界面的适配器
 */
public class WatchManagementAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mLayoutInflater;
    private DeviceActivity context = null;
    private FinalBitmap mLoader;
    private App app;

    /**
     * Keeps the DeviceActivity for resources, the inflater and its delDevice and changeDevice
     * calls, and sets up a FinalBitmap loader capped at 50 by 50 that shows loading_default both
     * while loading and on failure.
     */
    public WatchManagementAdapter(DeviceActivity context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLoader = FinalBitmap.create(context);
        mLoader.configBitmapMaxHeight(50);
        mLoader.configBitmapMaxWidth(50);
        mLoader.configLoadingImage(R.drawable.loading_default);
        mLoader.configLoadfailImage(R.drawable.loading_default);
        app = (App) context.getApplication();
    }

    @Override
    public int getCount() {
        // Reads the shared App.deviceList, not a copy, so the count follows that list; after
        // changing it, notifyDataSetChanged must run before the list redraws.
        return App.deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return App.deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_devicelist_item, null);
            holder.imagWatchTheHead = (ImageView) convertView.findViewById(R.id.imag_watch_the_head);
            holder.imagCheckRadio = (ImageView) convertView.findViewById(R.id.imag_check_radio);
            holder.imagWatchBattery = (ImageView) convertView.findViewById(R.id.imag_watch_battery);
            holder.imagWatchEdit = (ImageView) convertView.findViewById(R.id.imag_watch_edit);
            holder.tvWatchName = (TextView) convertView.findViewById(R.id.tv_watch_name);
            holder.tvVerifieds = (TextView) convertView.findViewById(R.id.tv_verifieds);
            holder.tvWatchBattery = (TextView) convertView.findViewById(R.id.tv_watch_battery);
            holder.tvWatchIsOnline = (TextView) convertView.findViewById(R.id.tv_watch_is_online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceBean deviceBean = App.deviceList.get(position);
        // has_auth "0" gives the not-applied label, "1" the awaiting-review label, and any other
        // value, null or empty included, the approved label.
        if (!TextUtils.isEmpty(deviceBean.status.has_auth) && deviceBean.status.has_auth.equals("0")) {
            holder.tvVerifieds.setText("未申请实名");
        } else if (!TextUtils.isEmpty(deviceBean.status.has_auth) && deviceBean.status.has_auth.equals
                ("1")) {
            holder.tvVerifieds.setText("实名待审核");
        } else {
            holder.tvVerifieds.setText("已实名通过");
        }
        holder.tvWatchName.setText(deviceBean.nick_name);
        holder.tvWatchBattery.setText(deviceBean.status.power + "%");
        //设备是否在线
        if (deviceBean != null && deviceBean.online.toString().equals("0")) {
            // Only an online value of "0" reaches here; any other value counts as online, and a
            // null online throws NullPointerException at toString.
            holder.tvWatchIsOnline.setText("离线");
            holder.imagCheckRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .watch_is_not_online_icon));
        } else {
            holder.tvWatchIsOnline.setText("在线");
            holder.imagCheckRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .watch_onlineicon));
        }
        //电池电量
        int battery = Integer.parseInt(deviceBean.status.power);
        // parseInt throws NumberFormatException on a non-integer power. Each band sets both icon
        // and text color so recycled rows keep nothing stale; e.g. "35" falls in 21 to 40, giving
        // battery_02 and yellow, while anything below 0 or above 100 shows the charge icon and
        // replaces the percentage text.
        if (battery >= 0 && battery <= 20) {
            holder.imagWatchBattery.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .battery_01));
            holder.tvWatchBattery.setTextColor(context.getResources().getColor(R.color.battery_orange));
        } else if (battery >= 21 && battery <= 40) {
            holder.imagWatchBattery.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .battery_02));
            holder.tvWatchBattery.setTextColor(context.getResources().getColor(R.color.battery_yellow));
        } else if (battery >= 41 && battery <= 60) {
            holder.imagWatchBattery.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .battery_03));
            holder.tvWatchBattery.setTextColor(context.getResources().getColor(R.color.battery_yellow));
        } else if (battery >= 61 && battery <= 80) {
            holder.imagWatchBattery.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .battery_04));
            holder.tvWatchBattery.setTextColor(context.getResources().getColor(R.color.battery_green));
        } else if (battery >= 81 && battery <= 100) {
            holder.imagWatchBattery.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .battery_05));
            holder.tvWatchBattery.setTextColor(context.getResources().getColor(R.color.battery_green));
        } else {
            holder.imagWatchBattery.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .charge));
            holder.tvWatchBattery.setTextColor(context.getResources().getColor(R.color.battery_green));
            holder.tvWatchBattery.setText("正在充电");
        }
        // 是否是当前设备
        String deviceId = App.deviceList.get(position).device_id;
        // equals is called on device_id, so it must be non-null; only the row matching
        // App.curDeviceId shows the marker, with watch_onlineicon_select_s when offline and
        // watch_onlineicon_select otherwise.
        if (deviceId.equals(App.curDeviceId)) {
            holder.imagWatchTheHead.setVisibility(View.VISIBLE);
            if (deviceBean != null && deviceBean.online.toString().equals("0")) {
                holder.imagWatchTheHead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                        .watch_onlineicon_select_s));
            } else {
                holder.tvWatchIsOnline.setText("在线");
                holder.imagWatchTheHead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                        .watch_onlineicon_select));
            }
        } else {
            // Hidden explicitly because a recycled row may have shown the current device before.
            holder.imagWatchTheHead.setVisibility(View.GONE);
        }
        // onClick reads this tag back to learn which row's edit icon was tapped, so one listener
        // serves every row.
        holder.imagWatchEdit.setTag(position);
        holder.imagWatchEdit.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        int id = v.getId();
    }

    /**
     * 删除 切换 对话框
     *
     * @param position
     */
    private void popupDialog(final int position) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.alert_dialog,
                null);

        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // show() must come before setContentView, since AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        dialog.show();

        dialog.getWindow().setContentView(layout);

        TextView tv_remove = (TextView) layout.findViewById(R.id.tv_remove);
        // Both buttons look up App.deviceList.get(position) at click time, hand that entry to the
        // activity, then dismiss the dialog.
        tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.delDevice(App.deviceList.get(position));
                dialog.dismiss();
            }
        });
        TextView tv_switch = (TextView) layout.findViewById(R.id.tv_switch);
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.changeDevice(App.deviceList.get(position));
                dialog.dismiss();
            }
        });
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private ImageView imagWatchTheHead;
        private ImageView imagCheckRadio;
        private ImageView imagWatchBattery;
        private ImageView imagWatchEdit;
        private TextView tvWatchName;
        private TextView tvVerifieds;
        private TextView tvWatchBattery;
        private TextView tvWatchIsOnline;
    }
}
