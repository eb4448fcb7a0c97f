/*
 * Counts and types rows for a list with two sections: a title row and then the entries of the
 * FamilyBean, followed by a title row and then the entries of the SosBean. The setters store each
 * bean and call its toList. getType puts titles at position 0 and just after the family entries,
 * and getCount adds one title per non-empty section. getView picks a layout by row type but takes
 * its text from App.deviceList at the same position.
 */
package com.dorravik.wemap_20151103.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.bean.FamilyBean;
import com.dorravik.wemap_20151103.bean.SosBean;

public class SosAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater mLayoutInflater;
    private FamilyBean familyBean = null;
    private SosBean sosBean = null;

    /**
     * Two row types, TITLE and CONTENT, so the list view keeps two recycle pools.
     */
    private static final int ITEM_TYPE_COUNT = ITEM_TYPE.values().length;

    enum ITEM_TYPE {
        TITLE, CONTENT
    }

    public SosAdapter(Context context) {
        super();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null bean throws here, because toList is called on it.
     */
    public void setFamilyData(FamilyBean familyBean) {
        this.familyBean = familyBean;
        familyBean.toList();
    }

    public void setSosData(SosBean sosBean) {
        this.sosBean = sosBean;
        sosBean.toList();
    }

    private ITEM_TYPE getType(int position) {
        // With 3 family entries, position 0 is a title, 1 to 3 are content and 4 is the SOS title.
        // With no family entries, only position 0 is a title, and it heads the SOS section.
        if (position == 0 || (familyBean != null && familyBean.count > 0 && position == familyBean.count + 1)) {
            return ITEM_TYPE.TITLE;
        } else {
            return ITEM_TYPE.CONTENT;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ITEM_TYPE type = getType(position);
        if (type == ITEM_TYPE.TITLE) {
            // The values 0 and 1 must stay below getViewTypeCount for the list view's recycling to
            // accept them.
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // Each non-empty section adds its title plus its entries. For example, 3 family and 2 SOS
        // entries give 1 + 3 + 1 + 2 = 7 rows.
        int count = 0;
        if (familyBean != null && familyBean.count > 0) {
            count++;
            count += familyBean.count;
        }
        if (sosBean != null && sosBean.count > 0) {
            count++;
            count += sosBean.count;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Titles use item_messagelist and content rows use item_sos_; the view type keeps
            // recycled views from mixing layouts.
            switch (type) {
                case 0:
                    convertView = mLayoutInflater.inflate(R.layout.item_messagelist, null);
                    break;
                case 1:
                    convertView = mLayoutInflater.inflate(R.layout.item_sos_, null);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The row text comes from App.deviceList at the adapter position, not from the family or
        // SOS beans.
        DeviceBean deviceBean = App.deviceList.get(position);
        holder.name.setText(context.getString(R.string.device_name, deviceBean.nick_name));
        holder.type.setText(R.string.fence_warn);
        holder.address.setText(context.getString(R.string.device_address, deviceBean.location.address));
        return convertView;
    }

    static class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView address;
        public TextView type;
    }
}
