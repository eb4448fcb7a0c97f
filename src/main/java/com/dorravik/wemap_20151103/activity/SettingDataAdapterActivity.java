/*
 * Shows the choices of one string-array resource as a radio list, either the date list or the map
 * list depending on the "title_type" extra. On save it writes the chosen string into SPUtil under
 * the "key" extra, posts a SettingEvent and closes. The selection lives in currentPosition, which
 * the activity and its adapter share. getView sets it when a row equals the "value" extra. A radio
 * click sets it and redraws the list. onClickAction reads it.
 */
package com.dorravik.wemap_20151103.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.event.SettingEvent;
import com.dorravik.wemap_20151103.tools.SPUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingDataAdapterActivity extends BaseActivity {

    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;
    @ViewInject(id = R.id.actionbar_action, click = "onClickAction")
    TextView mBarAction;
    @ViewInject(id = R.id.actionbar_home, click = "onClickHome")
    ImageView mBarHome;
    @ViewInject(id = R.id.list)
    ListView mListView;

    public static final String TYPE_DATE = "type_date";
    public static final String TYPE_MAP = "type_map";
    public static final String KEY_LISTEN_DATE = "listen_date";
    public static final String KEY_FOLLOW_DATE = "follow_date";
    public static final String KEY_MAP = "map";
    public String key = "";
    /**
     * -1 means no row is selected yet; with -1, Save returns without storing anything.
     */
    int currentPosition = -1;
    String[] array = null;
    private String title_type;
    private DataAdapter mAdapter = null;
    private String defaultValue = "";
    private SPUtil spUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);
        FinalActivity.initInjectedView(this);

        spUtil = SPUtil.getDefault(this);
        title_type = getIntent().getStringExtra("title_type");
        defaultValue = getIntent().getStringExtra("value");
        key = getIntent().getStringExtra("key");
        // If the extra matches neither type, array stays null. getCount then reports zero rows,
        // and Save does nothing because currentPosition stays -1.
        if (title_type.equals(TYPE_DATE)) {
            mBarTitle.setText(R.string.date);
            array = getResources().getStringArray(R.array.array_date);
        } else if (title_type.equals(TYPE_MAP)) {
            mBarTitle.setText(R.string.map);
            array = getResources().getStringArray(R.array.array_map);
        }
        mBarAction.setText(R.string.save);
        // The adapter is kept in mAdapter so that the row click listener can call
        // notifyDataSetChanged on it.
        mListView.setAdapter(mAdapter = new DataAdapter());
    }

    public void onClickHome(View v) {
        finish();
    }

    public void onClickAction(View v) {
        if (currentPosition == -1) return;
        String value = array[currentPosition];
        // The stored value is the raw array entry, without the suffix that date rows show on
        // screen.
        spUtil.setValue(key, value);
        // The event is posted after the value is written, so any subscriber that rereads SPUtil
        // sees the new choice.
        EventBus.getDefault().post(new SettingEvent());
        finish();
    }

    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        finish();
    }


    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }

    /**
     * 适配器
     */
    class DataAdapter extends BaseAdapter {
        /**
         * The holder is a field but is only meaningful within a single getView call, which
         * reassigns it every time.
         */
        ViewHolder holder = null;

        @Override
        public int getCount() {
            return array != null ? array.length : 0;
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
            LayoutInflater inflater = getLayoutInflater();
            // A recycled view without a holder tag is inflated again rather than cast.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_datalist, null);
                holder.check_radio = (RadioButton) convertView.findViewById(R.id.check_radio);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String value = array[position];
            // defaultValue follows the last click, so a click moves the match here too. Example:
            // array ["5","10"] with value "10" makes getView(1) set currentPosition to 1.
            if (defaultValue.equals(value)) {
                currentPosition = position;
            }
            if (title_type.equals(TYPE_DATE)) {
                // Date rows get a unit string appended to the label; map rows show the value as
                // is.
                holder.tv_name.setText(value + getString(R.string.ss));
            } else {
                holder.tv_name.setText(value);
            }
            // The row position rides on the radio's tag, so the listener can recover it with
            // Integer.parseInt.
            holder.check_radio.setTag(position);
            holder.check_radio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentPosition = Integer.parseInt(v.getTag().toString());
                    // Updating defaultValue keeps the match at the earlier check on the clicked
                    // row, so the next redraw does not move the selection back to the original
                    // extra.
                    defaultValue = array[currentPosition];
                    mAdapter.notifyDataSetChanged();
                }
            });
            //系统默认选择
            if (currentPosition != -1) {
                if (position == currentPosition) {
                    holder.check_radio.setChecked(true);
                } else {
                    holder.check_radio.setChecked(false);
                }
            }
            holder.check_radio.setText(array[position]);
            return convertView;
        }
    }

    static final class ViewHolder {
        public RadioButton check_radio;
        public TextView tv_name;
    }
}
