/*
 * Turns a list of FenceBean into swipeable rows. Each row is a horizontal scroll view whose
 * content panel is stretched to the screen width, so the action panel to its right only shows when
 * the row is swiped. Lifting the finger snaps the row fully open or closed. Taps on the content,
 * the on/off image and the action panel all reach the adapter's single onClick, which reads the
 * row position from the view's tag and calls back into FenceActivity.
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
import com.dorravik.wemap_20151103.activity.FenceActivity;
import com.dorravik.wemap_20151103.bean.FenceBean;

import java.util.ArrayList;
import java.util.List;

public class FenceAdapter extends BaseAdapter implements View.OnClickListener {
    private FenceActivity context = null;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts as an empty list so getCount returns 0 before setListData is called.
     */
    private List<FenceBean> mFenceList = new ArrayList<FenceBean>();

    public FenceAdapter(FenceActivity context) {
        super();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference and does not call notifyDataSetChanged, so the list view
     * only shows the new data once it is refreshed.
     */
    public void setListData(List<FenceBean> list) {
        mFenceList = list;
    }

    @Override
    public int getCount() {
        return mFenceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFenceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; click handling relies on the Integer position tags set in
        // getView instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_fencelist, null);
            holder.hSView = (HorizontalScrollView)convertView.findViewById(R.id.hsv);
            holder.content = (RelativeLayout)convertView.findViewById(R.id.item_fence_rly);
            holder.action = (LinearLayout)convertView.findViewById(R.id.ll_action);
            holder.name = (TextView)convertView.findViewById(R.id.tv_fence_name);
            holder.status = (TextView)convertView.findViewById(R.id.tv_fence_status);
            holder.checkboxOff = (ImageView)convertView.findViewById(R.id.checkbox_onoff);
            holder.iv_right_arrow = (ImageView)convertView.findViewById(R.id.iv_right_arrow);
            // Widening the content panel to App.mScreenWidth fills the visible row, which pushes
            // the action panel off screen until the row is scrolled.
            ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
            lp.width = App.mScreenWidth;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final FenceBean fenceBean = mFenceList.get(position);
        // Tags are reset on every bind because a recycled row still carries the position of the
        // item it showed before.
        holder.action.setTag(Integer.valueOf(position));
        holder.action.setOnClickListener(this);

        holder.content.setTag(Integer.valueOf(position));
        holder.content.setOnClickListener(this);
        
        // Snap the swipe row open or closed when the finger is lifted
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ViewHolder viewHolder = (ViewHolder)v.getTag();
                        int scrollX = viewHolder.hSView.getScrollX();
                        int actionW = viewHolder.action.getWidth();
                        if (scrollX < actionW / 2) {
                            viewHolder.hSView.smoothScrollTo(0, 0);
                        } else {
                            viewHolder.hSView.smoothScrollTo(actionW, 0);
                        }
                        return true;
                }
                return false;
            }
        });
        
        // A recycled row may still be swiped open from its previous item, so it is closed at once
        // without animation.
        if (holder.hSView.getScrollX() != 0) {
            holder.hSView.scrollTo(0, 0);
        }
      
        holder.name.setText(context.getString(R.string.device_name, fenceBean.name));
        holder.status.setVisibility(View.GONE);
        holder.iv_right_arrow.setVisibility(View.GONE);
        // Only status "1" shows the on image; any other value, null included, shows off, since
        // "1".equals is null-safe.
        if ("1".equals(fenceBean.status)) {
            holder.checkboxOff.setImageResource(R.drawable.setting_on);
        } else {
            holder.checkboxOff.setImageResource(R.drawable.setting_off);   
        }
        holder.checkboxOff.setTag(Integer.valueOf(position));
        holder.checkboxOff.setOnClickListener(this);
        
        return convertView;
    }

    static class ViewHolder {
        public HorizontalScrollView hSView;
        public RelativeLayout content;
        public LinearLayout action;
        public TextView name;
        public TextView status;
        public ImageView checkboxOff;
        public ImageView iv_right_arrow;
    }
    
    @Override
    public void onClick(View v) {
        // All three clickable views get an Integer position tag in getView, so the cast holds for
        // any view this listener is attached to.
        int position = ((Integer)v.getTag()).intValue();
        final FenceBean fenceBean = mFenceList.get(position);
        switch (v.getId()) {
            case R.id.item_fence_rly:
                context.onItemClick(fenceBean, position);
                break;
            case R.id.checkbox_onoff:
                context.onOnOffClick(fenceBean, position);
                break;
            case R.id.ll_action:
                context.onDelClick(fenceBean, position);
                break;
            default:
                break;
        }
    }
}
