/*
 * Lets the user pick a day on a paged calendar and a start and end time of day, then requests the
 * device's track points for that span and opens a map to show them. The calendar callbacks
 * clickDate and changeDate store the chosen day in mCurrentDate. The time popup writes HH:mm text
 * into startTime and endTime, and it refuses a start that is not before the end. onClickOk joins
 * the day with both times into epoch milliseconds and calls getData, whose reply fills the static
 * trackList before onSuccess opens a map activity chosen by lang.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.bean.TrackBean;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.widget.CalendarView;
import com.dorravik.wemap_20151103.widget.CalendarViewBuilder;
import com.dorravik.wemap_20151103.widget.CalendarViewPagerLisenter;
import com.dorravik.wemap_20151103.widget.CustomDate;
import com.dorravik.wemap_20151103.widget.CustomViewPagerAdapter;
import com.dorravik.wemap_20151103.widget.TimePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements CalendarView.CallBack so the calendar pages report clicked and changed days back to
 * this activity.
 */
public class DeviceTrackActivity extends BaseActivity implements CalendarView.CallBack {

    @ViewInject(click = "onClickHome", id = R.id.actionbar_home)
    ImageView mBarHome;
    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;
    @ViewInject(id = R.id.actionbar_action)
    TextView mBarAction;
    private DeviceBean deviceBean;
    /**
     * Public and static, so the list outlives this activity instance and can be read by other
     * classes; getData replaces it with a new list and onDestroy empties it.
     */
    public static List<TrackBean> trackList = new ArrayList<>();
    public static final String MAIN_ACTIVITY_CLICK_DATE = "main_click_date";
    @ViewInject(id = R.id.show_year_view)
    TextView showYearView;
    @ViewInject(id = R.id.show_month_view)
    TextView showMonthView;
    @ViewInject(id = R.id.show_week_view)
    TextView showWeekView;
    @ViewInject(id = R.id.viewpager)
    ViewPager viewPager;
    PopupWindow mDTPPopupWindow;
    @ViewInject(id = R.id.start_time)
    TextView startTime;
    @ViewInject(id = R.id.end_time)
    TextView endTime;
    @ViewInject(click = "onClickStart", id = R.id.start_lyt)
    LinearLayout startLyt;
    @ViewInject(click = "onClickEnd", id = R.id.end_lyt)
    LinearLayout endLyt;
    @ViewInject(click = "onClickOk", id = R.id.ok)
    Button mOk;
    String startTimeStr = null;
    String endTimeStr = null;
    /**
     * Holds two kinds of value: while the popup is in use, a bare time of day (milliseconds after
     * local midnight of the epoch day); once onClickOk has run, a full epoch timestamp for the
     * chosen day.
     */
    long startTimeMillisecond = 0;
    long endTimeMillisecond = 0;
    TimePicker tp_picker = null;

    private CalendarViewBuilder builder = new CalendarViewBuilder();
    private CalendarView[] views;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_track);
        FinalActivity.initInjectedView(this);
        mBarTitle.setText("轨迹");
        // Read from the "device" extra of the launching intent; getData sends App.curDeviceId, not
        // a field of this bean.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("device");
        initCalendarViews();
    }

    public void onClickHome(View v){
        finish();
    }
    public void onClickOk(View v){
        // Only the hours and minutes are taken from the parsed text; the date part comes from
        // mCurrentDate, which a calendar callback must have set first.
        Date sdate = strToDate(startTime.getText().toString().trim(), "HH:mm");
        Calendar mCalendar = Calendar.getInstance();
        // CustomDate.month is treated as 1-based and lowered by one for Calendar's 0-based month;
        // e.g. day 2015-11-3 with start "08:30" becomes set(2015, 10, 3, 8, 30).
        mCalendar.set(mCurrentDate.year,mCurrentDate.month-1,mCurrentDate.day,sdate.getHours(),sdate.getMinutes());
        startTimeMillisecond = mCalendar.getTimeInMillis();
        Date edate = strToDate(endTime.getText().toString().trim(), "HH:mm");
        // The same Calendar is reused, and set rewrites year through minute, so the end is built
        // on the same day as the start.
        mCalendar.set(mCurrentDate.year,mCurrentDate.month-1,mCurrentDate.day,edate.getHours(),edate.getMinutes());
        endTimeMillisecond = mCalendar.getTimeInMillis();
        getData();
    }
    public void onClickStart(View v){
        initDTPPopupWindowView(true);
        mDTPPopupWindow.showAtLocation((View) findViewById(R.id.start_lyt), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
    }
    public void onClickEnd(View v){
        initDTPPopupWindowView(false);
        mDTPPopupWindow.showAtLocation((View) findViewById(R.id.start_lyt), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
    }
    /**
     * Builds a fresh popup on each call, replacing mDTPPopupWindow and tp_picker; isStartTime
     * picks which text field seeds the picker and which field the confirm button writes.
     */
    public void initDTPPopupWindowView(final boolean isStartTime) {
        View customView = getLayoutInflater().inflate(
                R.layout.track_date_time_dialog, null);
        mDTPPopupWindow = new PopupWindow(customView,App.mScreenWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDTPPopupWindow.setAnimationStyle(R.style.AnimationLRSliding);
        mDTPPopupWindow.setOutsideTouchable(true);
        mDTPPopupWindow.setFocusable(false);
        mDTPPopupWindow.update();
        mDTPPopupWindow
                .setOnDismissListener(new DeviceTrackActivity.MyOnDismissListener(mDTPPopupWindow));
        tp_picker = (TimePicker) customView.findViewById(R.id.tp_picker);
        Button confirm = (Button) customView.findViewById(R.id.confirm);
        String t =null ;
        if (isStartTime){
            t = startTime.getText().toString();
        }else {
            t = endTime.getText().toString();
        }
        // Both bounds are re-read as bare times of day so the confirm handler can compare them;
        // because the pattern carries no date, "08:30" parses to 8h30m after local midnight of 1
        // January 1970.
        startTimeMillisecond = strToDate(startTime.getText().toString().trim(), "HH:mm").getTime();
        endTimeMillisecond = strToDate(endTime.getText().toString().trim(), "HH:mm").getTime();
        // 文本格式为 HH:mm
        tp_picker.setHourOfDay(Integer.parseInt(t.substring(0, 2)));
        // Characters 3 and 4 hold the minutes, e.g. "08:30" gives 30; text not in HH:mm form makes
        // parseInt throw.
        tp_picker.setMinute(Integer.parseInt(t.substring(3, 5)));
        tp_picker.setOnChangeListener(timeChangeListener);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = tp_picker.getHourOfDay();
                int minute = tp_picker.getMinute();
                // Zero-pads both parts so the text keeps the HH:mm form that strToDate and the
                // substring parsing expect; hour 7 and minute 5 give "07:05".
                StringBuffer datetimesb = new StringBuffer();
                if (hour < 10) {
                    datetimesb.append("0" + hour + ":");
                } else {
                    datetimesb.append(hour + ":");
                }
                if (minute < 10) {
                    datetimesb.append("0" + minute);
                } else {
                    datetimesb.append(minute);
                }
                if (isStartTime){
                    startTimeStr = datetimesb.toString();
                    startTimeMillisecond = strToDate(startTimeStr,"HH:mm").getTime();
                    // The new start is shown only if it is strictly earlier than the current end;
                    // equal times are refused with a toast, and the field keeps its old text.
                    if (startTimeMillisecond < endTimeMillisecond){
                        startTime.setText(startTimeStr);
                    }else {
                        Toast.makeText(DeviceTrackActivity.this,R.string.end_dy_start,Toast.LENGTH_LONG).show();
                    }
                }else {
                    endTimeStr = datetimesb.toString();
                    endTimeMillisecond = strToDate(endTimeStr,"HH:mm").getTime();
                    // Mirror check for the end time, which must be strictly later than the start.
                    if (startTimeMillisecond < endTimeMillisecond){
                        endTime.setText(endTimeStr);
                    }else {
                        Toast.makeText(DeviceTrackActivity.this,R.string.end_dy_start,Toast.LENGTH_LONG).show();
                    }
                }
                // The popup closes in both cases, including when the value was refused.
                if (mDTPPopupWindow != null) {
                    mDTPPopupWindow.dismiss();
                }
            }
        });

    }
    /**
     * Only logs each picker change; the values themselves are read from tp_picker when confirm is
     * pressed.
     */
    TimePicker.OnChangeListener timeChangeListener = new TimePicker.OnChangeListener() {

        @Override
        public void onChange(int hour, int minute) {
            Log.i("tag","onTimeChanged"+"====" + "    " + hour + "-"
                    + minute);
        }
    };
    /**
     * Uses the ParsePosition overload of SimpleDateFormat.parse, which returns null instead of
     * throwing when the text does not match the pattern.
     */
    public static Date strToDate(String strDate,String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }
    /**
     * Shows a waiting dialog, then posts the account, the device and both epoch-millisecond bounds
     * as decimal strings to the track service; the callback passes the outcome on to sendSuccess,
     * sendEmpty or sendAbnormal.
     */
    public void getData() {
        showTipsDialogs("提示", "请稍等。。。");
        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account_id", userId);
        params.put("device_id", App.curDeviceId);
        params.put("begin_time", String.valueOf(startTimeMillisecond));
        params.put("end_time", String.valueOf(endTimeMillisecond));
        Callback callback = new Callback(tag) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network failures are reported to mHandler as ResultCode.FAILED.
                mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v(DeviceTrackActivity.this.tag,"json : " + t);
                // isSuccess, root and message are inherited from Callback and are read after
                // super.onSuccess(t) has run.
                if (isSuccess) {
                    Gson gson = new Gson();
                    // The "dt" member of the reply is turned back into JSON text and parsed by
                    // Gson into a list of TrackBean, which replaces the shared trackList.
                    String locations =  root.get("dt").toString();
                    trackList = gson.fromJson(locations, new TypeToken<List<TrackBean>>(){}.getType());
                    if (trackList!=null){
                        // Any non-null list counts as success, even an empty one; only a null
                        // result, such as a JSON null in "dt", goes to sendEmpty.
                        sendSuccess("14/s1");
                    }else {
                        sendEmpty();
                    }
                }else {
                    sendAbnormal(message);
                }
            }
        };
        FinalHttp http = new FinalHttp();
        http.post("http://203.0.113.10:8899/ios/14/s1", params, callback);
    }

    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        Intent intent ;
        if (!"zh".equals(lang)){
            intent = new Intent(this, TrackGeoMapActivity.class);
        }else {
            intent = new Intent(this, TrackMapActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list object itself, so any other holder of the same reference sees it
        // empty afterwards.
        if (trackList != null) {
            trackList.clear();
        }
    }

    /**
     * PupupWindow的OnDismissListener
     *
     */
    class MyOnDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Keeps the popup it was made for; onDismiss acts only while that popup still reports
         * isShowing.
         */
        PopupWindow mPopupWindow;

        MyOnDismissListener(PopupWindow _popupWindow) {
            mPopupWindow = _popupWindow;
        }

        @Override
        public void onDismiss() {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
    }
    /**
     * Creates five calendar views through CalendarViewBuilder, with this activity as their
     * callback, and hands them to the ViewPager.
     */
    private void initCalendarViews() {
        /* 导入用于显示的CalendarViews*/
        views = builder.createMassCalendarViews(DeviceTrackActivity.this, 5,this);
        /* 设置ViewPager的数据源*/
        setViewPager();
    }

    private void setViewPager() {
        // The adapter is backed by the same views array, and the page listener gets the adapter so
        // it can react to page changes.
        CustomViewPagerAdapter<CalendarView> viewPagerAdapter = new CustomViewPagerAdapter<>(views);

        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(498);
        viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(viewPagerAdapter));
    }
    /**
     * 设置头部的年月显示
     * @param year
     * @param month
     */
    public void setShowDateViewText(int year, int month,int week) {
        // The year is shown as a plain number, and the month number is followed by the localized
        // R.string.month text, e.g. 11 followed by that string.
        showYearView.setText(year+"");
        showMonthView.setText(month+ getString(R.string.month));
    }
    /**
     * Day last clicked or paged to on the calendar; it stays null until a calendar callback runs,
     * and onClickOk reads its year, month and day.
     */
    private CustomDate mCurrentDate = null;
    @Override
    public void onMeasureCellHeight(int cellSpace) {

    }

    @Override
    public void clickDate(CustomDate date) {
        mCurrentDate = date;
        setShowDateViewText(date.year, date.month,date.week);

    }

    @Override
    public void changeDate(CustomDate date) {
        // A page change updates the selected day just as a click does, so onClickOk uses whichever
        // of the two happened last.
        mCurrentDate = date;
        setShowDateViewText(date.year, date.month,date.week);
    }
}
