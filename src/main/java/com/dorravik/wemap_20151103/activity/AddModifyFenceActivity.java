/*
 * Lets the user create or edit a circular alarm fence for one device on a Baidu map, then submits
 * it to the server. The fence centre is whatever point sits under the fixed circle image in the
 * middle of the map. Its radius is the ground distance from that centre to the image's left edge,
 * so panning or zooming reshapes the fence. All edits accumulate in one FenceBean; the name
 * dialog, tip-type dialog, reminder page (via FenceRecEvent on EventBus) and map callbacks each
 * fill part of it. saveData sends it, and onSuccess posts a FenceAddModifyEvent and closes the
 * screen.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.AlarmBean;
import com.dorravik.wemap_20151103.bean.CircleBean;
import com.dorravik.wemap_20151103.bean.FenceBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.event.FenceAddModifyEvent;
import com.dorravik.wemap_20151103.event.FenceRecEvent;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.SPUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * Registers itself as the map's status-change and load listener and as the click listener for two
 * rows, so map movement and taps land in the methods below.
 */
public class AddModifyFenceActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener, View.OnClickListener ,BaiduMap.OnMapLoadedCallback{
    /**
     * Values for the "type" intent extra; anything other than TYPE_ADD is treated as a
     * modification when the result event is built.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_MODIFY = 2;

    @ViewInject(id=R.id.actionbar_home, click = "onClickHome")
    ImageView mBarHome;
    @ViewInject(id=R.id.actionbar_title)
    TextView mBarTitle;
    @ViewInject(id=R.id.actionbar_action, click = "onClickAction")
    TextView mBarAction;

    @ViewInject(id=R.id.fence_name)
    TextView mFenceName;
    @ViewInject(id=R.id.view1, click = "onClickFenceName")
    LinearLayout mFenceNameLyt;

    //主要就是用到地图
    @ViewInject(id = R.id.map)
    MapView mMapView;
    //显示半径
    @ViewInject(id=R.id.tv_radius)
    TextView mTvRadius;
    //画布图片
    @ViewInject(id = R.id.staticCircle)
    ImageView circleImg;

    //定位
    private LocationClient locationClient;
    //添加还是修改状态
    private int type;

    /**
     * Account id read from SPUtil in onCreate and sent as account_id.
     */
    private String loginId = "";

    /**
     * Single object holding every field that saveData sends; onCreate makes sure it is non-null
     * before anything else touches it.
     */
    private FenceBean fenceBean = null;
    private String deviceId = "";

    /**
     * Current fence radius in metres, as an int; shown by refreshRadius and stored as
     * circle.radius.
     */
    private int distance = 0;
    //默认半径
    private double defaultRadius = 0;
    //默认缩放级别
    private int defaultZoom = 15;
    //修改时，用户缩放地图前保留原半径
    private boolean keepRadius = false;
    //百度地图实例
    private BaiduMap mBaiduMap;
    /**
     * Fence centre in Baidu coordinates; seeded in onCreate, then replaced by calcDistance with
     * the point under the screen centre.
     */
    LatLng centerLatLng = null;//中心点

    /**
     * Indexes into rec_Space and rec_Max plus the chosen reminder channel (0 SMS, 1 email, 2
     * call); set in initData and FenceRecEvent and passed to FenceRecTipActivity.
     */
    private int rec_typeIndex = 0,rec_SpaceIndex = 0,rec_MaxIndex = 0;
    //电子围栏类型
    private int fence_type = 0;
    /**
     * Option tables of reminder intervals in minutes and reminder limits; only the selected values
     * are stored as alarm.rate and alarm.limit.
     */
    private int[] rec_Space = new int[4],rec_Max = new int[3];

    CoordinateConverter converter  = new CoordinateConverter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The map SDK is initialised before setContentView, because the layout inflates a MapView,
        // which needs it.
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_fence_add_modify);

        FinalActivity.initInjectedView(this);

        // Registered here so onEventMainThread receives the FenceRecEvent posted by the reminder
        // page; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        initView();

        rec_Space[0] = 5;
        rec_Space[1] = 10;
        rec_Space[2] = 15;
        rec_Space[3] = 30;
        rec_Max[0] = 1;
        rec_Max[1] = 2;
        rec_Max[2] = 3;
        // The location client is shared through the App object; this screen starts it here and
        // stops it in onDestroy.
        locationClient = ((App)getApplication()).mLocationClient;

        locationClient.start();
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);//设置监听
        mBaiduMap.getUiSettings().setCompassEnabled(false);//设置罗盘
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);//设置旋转
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // Hides the map's second child view when it is an image or zoom control, since the layout
        // supplies its own zoom buttons.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        type = getIntent().getIntExtra("type",TYPE_ADD);
        deviceId = getIntent().getStringExtra("deviceId");
        if (type == TYPE_MODIFY) {
            fenceBean = (FenceBean) getIntent().getSerializableExtra("fence");
            // The stored lonlat is "longitude,latitude", so index 1 becomes the LatLng latitude:
            // "116.4,39.9" gives LatLng(39.9, 116.4). map_type "1" means the point is already in
            // Baidu coordinates; other values are converted from the common coordinate system.
            if (fenceBean.circle != null) {
                String[] lonlat = fenceBean.circle.lonlat.split(",");
                if(fenceBean.map_type.equals("1")) {

                    centerLatLng = new LatLng(Double.parseDouble(lonlat[1]), Double.parseDouble(lonlat[0]));
                }else {
                    CoordinateConverter  converter  = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.COMMON);
                    LatLng latlng  = new LatLng(Double.parseDouble(lonlat[1]), Double.parseDouble(lonlat[0]));
                    converter.coord(latlng);
                    centerLatLng = converter.convert();
                }
                // Reuses the saved radius and sets keepRadius so the first calcDistance, run when
                // the map loads at the default zoom, does not replace it with the on-screen
                // measurement.
                distance = Integer.parseInt(fenceBean.circle.radius);
                keepRadius = true;
                drawCircle();
            }
        } else {
            // For a new fence the device's current Baidu position is the starting centre, written
            // back as "lon,lat". The radius stays unset until calcDistance runs after the map
            // loads.
            fenceBean = new FenceBean();
            CircleBean circleBean = fenceBean.circle;
            if (circleBean == null) {
                circleBean = new CircleBean();
            }
            String[] lonlats = App.curDevice.location.bd_lonlat.split(",");
            LatLng latLng1 =new LatLng(Double.parseDouble(lonlats[1]), Double.parseDouble(lonlats[0]));
            converter.from(CoordinateConverter.CoordType.GPS);
            centerLatLng = latLng1;
            circleBean.lonlat = centerLatLng.longitude+","+centerLatLng.latitude;
            fenceBean.circle = circleBean;
        }
        // Must come after fenceBean is assigned, because initData and setRecTypeValue dereference
        // it and create its alarm section.
        initData();

        mBarTitle.setText(R.string.safe_region);
        mBarAction.setText("提交");

        // Radius in pixels of the fixed circle image: a quarter of the screen width, so the image
        // is half the screen wide and centred. With a width of 1080 the image is 540 px wide.
        defaultRadius = App.mScreenWidth / 4;
        RelativeLayout.LayoutParams lP = new RelativeLayout.LayoutParams((int) defaultRadius * 2, (int) defaultRadius * 2);
        lP.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleImg.setLayoutParams(lP);

        loginId = SPUtil.getDefault(this).getId();

        // Centres the map on the chosen point at the default zoom; the later status-change
        // callbacks then recompute the fence from this view.
        MapStatus mMapStatus = new MapStatus.Builder().target(centerLatLng).zoom(defaultZoom).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(u);
    }

    /**
     * Wires the custom zoom buttons to animated zoom steps, whose completion reaches
     * onMapStatusChangeFinish. It also wires the tip-type row (view2) and the reminder row (view3)
     * to onClick.
     */
    private void initView() {
        tv_enlarge_add = (TextView) findViewById(R.id.tv_enlarge_add);
        tv_enlarge_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        tv_narrow_add = (TextView) findViewById(R.id.tv_narrow_add);
        tv_narrow_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        findViewById(R.id.view2).setOnClickListener(this);
        findViewById(R.id.view3).setOnClickListener(this);

    }

    /**
     * Metres below 1000 are shown as they are; larger values become kilometres as a float. 999
     * shows as 999 m, 1500 as 1.5 km.
     */
    private void refreshRadius() {
        if (distance < 1000) {
            mTvRadius.setText(getString(R.string.radius) + distance + getString(R.string.m));
        } else {
            float dis = distance / 1000.0f;
            mTvRadius.setText(getString(R.string.radius) + dis + getString(R.string.km));
        }
    }

    /**
     * Copies a saved fence's alarm settings into the dialog and page state. It runs only when an
     * alarm section exists; otherwise the defaults stay at index 0.
     */
    private void initData() {
        if (fenceBean != null && fenceBean.alarm != null) {
            mFenceName.setText(fenceBean.name);
            // Maps alarm_type "1", "2" to choices 0 and 1; any other value, including null, falls
            // back to choice 2. This is the reverse of setTipTypeText.
            if ("1".equals(fenceBean.alarm.alarm_type)) {
                setTipTypeText(0);
            } else if ("2".equals(fenceBean.alarm.alarm_type)) {
                setTipTypeText(1);
            } else {
                setTipTypeText(2);
            }

            // Picks the first channel whose value is not the empty string; a null value also
            // counts as set, so a null by_sms selects SMS.
            if (!"".equals(fenceBean.alarm.by_sms)) {
                rec_typeIndex = 0;
            } else if (!"".equals(fenceBean.alarm.by_email)) {
                rec_typeIndex = 1;
            } else if (!"".equals(fenceBean.alarm.by_call)) {
                rec_typeIndex = 2;
            }

            // If the saved rate or limit matches no table entry, the index keeps its previous
            // value (0 at start).
            for (int i = 0; i < rec_Space.length; i++) {
                if (String.valueOf(rec_Space[i]).equals(fenceBean.alarm.rate)) {
                    rec_SpaceIndex = i;
                    break;
                }
            }

            for (int i = 0; i < rec_Max.length; i++) {
                if (String.valueOf(rec_Max[i]).equals(fenceBean.alarm.limit)) {
                    rec_MaxIndex = i;
                    break;
                }
            }
        }
        setRecTypeValue();
        refreshRadius();
    }

    /**
     * Builds the "interval, count" summary label and writes the chosen rate and limit into
     * fenceBean.alarm, creating it if missing. With indexes 1 and 2 the values sent are rate "10"
     * and limit "3". saveData relies on this having run so alarm is non-null.
     */
    private void setRecTypeValue() {
        StringBuffer value = new StringBuffer("");
        value.append(rec_Space[rec_SpaceIndex] + getString(R.string.date_min));
        value.append(",");
        value.append(rec_Max[rec_MaxIndex] + getString(R.string.fence_rec_count));
        AlarmBean alarmBean = fenceBean.alarm;
        if (alarmBean == null) {
            alarmBean = new AlarmBean();
        }
        alarmBean.rate = String.valueOf(rec_Space[rec_SpaceIndex]);
        alarmBean.limit = String.valueOf(rec_Max[rec_MaxIndex]);
        fenceBean.alarm = alarmBean;
        ((TextView) findViewById(R.id.fence_rec_tip)).setText(value.toString());
    }


    /**
     * Draws the saved fence as a filled, stroked circle overlay of radius "distance" metres around
     * centerLatLng; it is only called when editing.
     */
    private void drawCircle() {
        OverlayOptions ooCircle = new CircleOptions().fillColor(0x64e9659a).center(centerLatLng).stroke(new Stroke(3, Color.rgb(156, 211, 204))).radius(distance).zIndex(defaultZoom);
        mBaiduMap.addOverlay(ooCircle);
    }

    public void onClickHome(View v) {
        finish();
    }

    public void onClickAction(View v) {
        saveData();
    }

    public void onClickFenceName(View v) {
        showEditNameDialog();
    }

    /**
     * Sends the whole fence as GET query parameters. It reads fenceBean.alarm and fenceBean.circle
     * directly, which onCreate, setRecTypeValue and calcDistance have filled beforehand.
     */
    public void saveData() {
        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account_id", loginId);//用户id
        params.put("device_id", deviceId);//设备id
        if (fenceBean != null) {
            params.put("fence_id", fenceBean.fence_id);
        }

        // fence_type is the index chosen in the tip dialog, matching the in/out/both meanings
        // noted on this line.
        params.put("fence_type", ""+fence_type);//电子围栏类型 【0进入,1离开,2进或者出】
        params.put("name", fenceBean.name);//电子围栏名称
        params.put("status", fenceBean.status);
        params.put("alarm_rate", fenceBean.alarm.rate);//报警间隔
        params.put("alarm_limit", fenceBean.alarm.limit);//报警限制
        params.put("alarm_type", fenceBean.alarm.alarm_type);//报警类型
        params.put("alarm_by_sms", fenceBean.alarm.by_sms);//短信报警
        params.put("alarm_by_email", fenceBean.alarm.by_email);//邮件报警
        params.put("alarm_by_call", fenceBean.alarm.by_call);//拨打电话

        params.put("circle_radius", fenceBean.circle.radius);
        params.put("circle_lonlat", fenceBean.circle.lonlat);

        params.put("polygon", "");
        params.put("map_type", "1");//1:百度；2：谷歌

        // On a success response, any fence_id the server returns replaces the bean's id, and the
        // device id is attached before sendSuccess. Otherwise the server message goes to
        // sendAbnormal, and a transport failure posts ResultCode.FAILED to the handler.
        Callback callback = new Callback(tag) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v(tag, "json : " + t);
                if (isSuccess) {
                    if (root.has("fence_id")) {
                        String fenceId = root.get("fence_id").getAsString();
                        fenceBean.fence_id = fenceId;
                    }
                    fenceBean.device_id = deviceId;
                    sendSuccess("12/s1");
                } else {
                    sendAbnormal(message);
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.get("http://203.0.113.1:8899/ios/12/s1", params, callback);
    }

    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        FenceAddModifyEvent fenceEvent = new FenceAddModifyEvent();
        if (type == TYPE_ADD) {
            fenceEvent.state = FenceAddModifyEvent.STATE.ADD;
        } else {
            fenceEvent.state = FenceAddModifyEvent.STATE.MODIFY;
        }
        fenceBean.map_type="1";
        fenceEvent.fenceBean = fenceBean;

        EventBus.getDefault().post(fenceEvent);
        finish();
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
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops the shared location client, destroys the map view in step with the activity, and
     * unregisters from EventBus so no event reaches a finished screen.
     */
    @Override
    public void onDestroy() {
        //退出时销毁定位
        locationClient.stop();
        super.onDestroy();
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    /**
     * Runs after every pan or zoom. keepRadius can only go from true to false: once the zoom
     * differs from the default zoom, the saved radius is no longer kept and calcDistance measures
     * it from the screen. The new centre is then stored as "lon,lat".
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        keepRadius = keepRadius && status.zoom == defaultZoom;
        calcDistance();

        CircleBean circleBean = fenceBean.circle;
        if (circleBean == null) {
            circleBean = new CircleBean();
        }
        circleBean.lonlat = String.valueOf(centerLatLng.longitude) + "," + String.valueOf(centerLatLng.latitude);
        fenceBean.circle = circleBean;
    }

    /**
     * Converts two screen points into map coordinates: the map centre, and a point at a quarter of
     * the screen width on the same row. That point is the left edge of the centred circle image
     * when the map spans the screen width. With width 1080 they are x=540 and x=270. The metre
     * distance between them becomes the radius unless keepRadius holds.
     */
    public void calcDistance() {
        int mapHeight = mMapView.getHeight();
        //获取中心点的屏幕坐标
        int centerWidth = App.mScreenWidth / 2;
        int centerHeight = mapHeight / 2;
        //获取边线中心点的屏幕坐标
        int leftWidth = App.mScreenWidth / 4;
        int leftHeight = mapHeight / 2;

        //获取中心点的经纬度
        centerLatLng = mBaiduMap.getProjection().fromScreenLocation(new Point(centerWidth, centerHeight));
        //获取边线中心点的经纬度
        LatLng leftLatLng = mBaiduMap.getProjection().fromScreenLocation(new Point(leftWidth, leftHeight));
        if (!keepRadius) {
            distance = (int) DistanceUtil.getDistance(leftLatLng, centerLatLng);
        }
        CircleBean circleBean = fenceBean.circle;
        if (circleBean == null) {
            circleBean = new CircleBean();
        }
        // The radius is written back on every call, even when kept, so circle.radius always
        // matches the displayed value.
        circleBean.radius = String.valueOf(distance);
        fenceBean.circle = circleBean;
        refreshRadius();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    private EditText radiusNameEd;

    /**
     * Lets the user type a fence name in a title-less dialog. A non-empty trimmed name updates the
     * label and fenceBean.name and closes the dialog. An empty one shows a toast and does not call
     * dismiss, so the dialog stays open.
     */
    private void showEditNameDialog() {
        final LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.add_radius_dialog, null);
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setContentView(view);
        radiusNameEd = (EditText) view.findViewById(R.id.radius_name);
        cancel_btn_s_add = (TextView) view.findViewById(R.id.cancel_btn_s_add);
        confirm_btn_s_add = (TextView) view.findViewById(R.id.confirm_btn_s_add);
        radiusNameEd.setSingleLine(true);
        cancel_btn_s_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sets a "mShowing" field, looked up on the dialog class's superclass, through
                    // reflection before dismissing; any exception is only printed and dismiss
                    // still runs.
                    Field field = dialog.getClass()
                            .getSuperclass().getDeclaredField(
                                    "mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        confirm_btn_s_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = radiusNameEd.getText().toString().trim();
                if (!"".equals(text) && text != null) {
                    mFenceName.setText(text);
                    fenceBean.name = text;
                    try {
                        Field field = dialog.getClass()
                                .getSuperclass().getDeclaredField(
                                        "mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(getBaseContext(),
                            R.string.setting_msg_null, Toast.LENGTH_SHORT).show();
                    try {
                        Field field = dialog.getClass()
                                .getSuperclass().getDeclaredField(
                                        "mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * Single-choice list of the three tip types with the current fence_type pre-checked; picking
     * one stores it through setTipTypeText and closes the dialog.
     */
    private void showTipChooseDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.fence_tip_type).setIcon(android.R.drawable.ic_dialog_dialer).setSingleChoiceItems(new String[]{getString(R.string.fence_into_tip), getString(R.string.fence_leave_tip), getString(R.string.fence_intoleave_tip)}, fence_type, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                fence_type = which;
                setTipTypeText(which);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Records the chosen index as fence_type and maps 0, 1, 2 to alarm_type "1", "2", "3". Any
     * other index changes fence_type but leaves alarm_type as it was.
     */
    private void setTipTypeText(int index) {
        fence_type = index;
        AlarmBean alarmBean = fenceBean.alarm;
        if (alarmBean == null) {
            alarmBean = new AlarmBean();
        }
        switch (index) {
            case 0:
                alarmBean.alarm_type = "1";
                break;
            case 1:
                alarmBean.alarm_type = "2";
                break;
            case 2:
                alarmBean.alarm_type = "3";
                break;
        }
        fenceBean.alarm = alarmBean;
    }

    /**
     * Opens the reminder settings page with the current indexes. The result does not come back as
     * an activity result; it arrives as a FenceRecEvent handled by onEventMainThread.
     */
    private void showView3Page() {
        Intent intent = new Intent(this, FenceRecTipActivity.class);
        intent.putExtra("rec_type_index", rec_typeIndex);
        intent.putExtra("rec_space_index", rec_SpaceIndex);
        intent.putExtra("rec_max_index", rec_MaxIndex);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view2) showTipChooseDialog();
        else if (v.getId() == R.id.view3) showView3Page();
    }

    private TextView tv_narrow_add;
    private TextView tv_enlarge_add;
    private TextView cancel_btn_s_add;
    private TextView confirm_btn_s_add;


    /**
     * EventBus delivers this on the main thread, so UI updates are allowed. The returned value
     * goes only into the chosen channel, and the other channels keep their old values.
     * setRecTypeValue then refreshes the label and rate/limit.
     */
    public void onEventMainThread(FenceRecEvent event) {
        rec_typeIndex = event.rec_typeIndex;
        rec_SpaceIndex = event.rec_SpaceIndex;
        rec_MaxIndex = event.rec_MaxIndex;
        AlarmBean alarmBean = fenceBean.alarm;
        if (alarmBean == null) {
            alarmBean = new AlarmBean();
        }
        if (rec_typeIndex == 0) {
            alarmBean.by_sms = event.recTypeValue;
        } else if (rec_typeIndex == 1) {
            alarmBean.by_email = event.recTypeValue;
        } else if (rec_typeIndex == 2) {
            alarmBean.by_call = event.recTypeValue;
        }
        fenceBean.alarm = alarmBean;
        setRecTypeValue();
    }

    /**
     * First measurement once the map has a size, which fills circle.radius for a new fence before
     * the user can submit.
     */
    @Override
    public void onMapLoaded() {
        calcDistance();
    }
}
