/*
 * Lists MessageBean entries as rows. Each row has a coloured dot chosen by the bean's c code, the
 * message text, a time in HH:mm and a date string built by TimeUtil from the same millisecond
 * value. The constructor casts its context to MessageActivity, and getCount also tells that
 * activity to show its line whenever the list is non-empty. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.dorravik.wemap_20151103.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.activity.MessageActivity;
import com.dorravik.wemap_20151103.bean.MessageBean;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MessageAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater mLayoutInflater;
    private List<MessageBean> msgList = new ArrayList<MessageBean>();
    private SimpleDateFormat simpleDate = null;
    private FinalBitmap mLoader;
    private String cateId;
    MessageActivity mMessageActivity;

    public MessageAdapter(Context context) {
        super();
        this.context = context;
        // The cast throws ClassCastException unless the adapter is created from a MessageActivity.
        mMessageActivity=(MessageActivity) context;
        mLayoutInflater = LayoutInflater.from(context);
        // Sets up a FinalBitmap loader that limits bitmaps to 50 by 50 and uses loading_default
        // both while loading and on failure.
        mLoader = FinalBitmap.create(context);
        mLoader.configBitmapMaxHeight(50);
        mLoader.configBitmapMaxWidth(50);
        mLoader.configLoadingImage(R.drawable.loading_default);
        mLoader.configLoadfailImage(R.drawable.loading_default);
        // HH:mm gives a 24-hour time, so 14:05 prints as "14:05".
        simpleDate = new SimpleDateFormat("HH:mm");
    }

    public void setDataList(List<MessageBean> list) {
        msgList = list;
    }

    /**
     * Stores the id and redraws every visible row.
     */
    public void refreshCate(String id) {
        cateId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows. A non-empty list calls setLineVISIBLE every time the list
        // view asks for the count, not just once.
        if (msgList != null) {
        	 if (msgList.size() != 0) {
			mMessageActivity. setLineVISIBLE();
        	 }

            return msgList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_messagelist,
                    null);
            holder.dots = (ImageView)convertView.findViewById(R.id.dots);
            holder.address = (TextView)convertView
                    .findViewById(R.id.tv_message_address);
            holder.time = (TextView)convertView
                    .findViewById(R.id.tv_message_time);
            holder.timeText = (TextView)convertView
                    .findViewById(R.id.time_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        MessageBean msgBean = msgList.get(position);
        // c "1" is orange, "2" yellow and "3" green; any other value is red. A null c would throw
        // here.
        if (msgBean.c.equals("1")) {
            holder.dots.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.news_orange));
        } else if(msgBean.c.equals("2")){
            holder.dots.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.news_yellow));
           
        }else if(msgBean.c.equals("3")){
        	 holder.dots.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_green));
        } else{
        	 holder.dots.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_red));
        	
        }
        // t holds epoch milliseconds as decimal text, and parseLong throws NumberFormatException
        // if it is not numeric. For example, "3600000" is one hour after the epoch, shown in the
        // device's time zone.
        Date date = new Date(Long.parseLong(msgBean.t));
        String str = TimeUtil.getDateFromMillisecond(Long.parseLong(msgBean.t));
        LogUtils.d(str);
        holder.timeText.setText(str);
        holder.time.setText(simpleDate.format(date));
        holder.address.setText(msgBean.msg);
        return convertView;
    }

    static class ViewHolder {
        public ImageView dots;
        public TextView address;
        public TextView time;
        public TextView timeText;
    }
	
	

}
