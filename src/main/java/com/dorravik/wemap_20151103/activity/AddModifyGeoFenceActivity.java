/*
 * Lets the user create or edit a circular geofence for a device on a Google map, then uploads it
 * and reports the result to other screens. The circle drawn on screen is a fixed image centred
 * over the map, so panning or zooming the camera changes the fence: each camera change maps the
 * image's centre and edge back to coordinates and a radius in meters, which are stored in
 * fenceBean.circle. The name, the alarm type and the reminder settings are also written into
 * fenceBean; reminder settings come back from FenceRecTipActivity as a FenceRecEvent over
 * EventBus. Saving sends fenceBean as request parameters, and on success a FenceAddModifyEvent
 * carrying the bean is posted before the screen closes.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.utils.CoordinateConverter;
import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.AlarmBean;
import com.dorravik.wemap_20151103.bean.CircleBean;
import com.dorravik.wemap_20151103.bean.FenceBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.event.FenceAddModifyEvent;
import com.dorravik.wemap_20151103.event.FenceRecEvent;
import com.dorravik.wemap_20151103.tools.GpsCorrect;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 *创建、编辑地理围栏界面
 */

public class AddModifyGeoFenceActivity extends BaseActivity implements GoogleMap.OnCameraChangeListener,
        View.OnClickListener, GoogleMap.OnMapLoadedCallback {

    @ViewInject(click = "onClickHome", id = R.id.actionbar_home)
    ImageView mBarHome;
    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;
    @ViewInject(click = "onClickAction", id = R.id.actionbar_action)
    TextView mBarAction;
    @ViewInject(id = R.id.geomap)
    MapView mMapView;
    @ViewInject(id = R.id.tv_radius)
    TextView mTvRadius;
    /**
     * Fixed circle image over the map; onCreate sizes it to a diameter of half the screen width,
     * and calcDistance measures the fence radius from that same pixel radius.
     */
    @ViewInject(id = R.id.staticCircle)
    ImageView circleImg;
    @ViewInject(click = "onClickFenceName", id = R.id.view1)
    LinearLayout mFenceNameLyt;
    @ViewInject(id = R.id.fence_name)
    TextView mFenceName;
    @ViewInject(click = "onClickFenceType", id = R.id.view2)
    LinearLayout mFenceTypeLyt;
    @ViewInject(id = R.id.fence_tip_type)
    TextView mFenceType;
    @ViewInject(click = "onClickFenceRecTip", id = R.id.view3)
    LinearLayout mFenceRecLyt;
    @ViewInject(id = R.id.fence_rec_tip)
    TextView mFenceRec;


    private GoogleMap mGoogleMap;
    /**
     * TYPE_ADD or TYPE_MODIFY, read from the launching intent with TYPE_ADD as the default.
     */
    private int type;
    private String loginId = "";
    private FenceBean fenceBean = null;

    // 默认半径及缩放级别
    private String deviceId = "";
    /**
     * Fence radius in whole meters, shown by refreshRadius and written into
     * fenceBean.circle.radius.
     */
    private int distance = 0;
    /**
     * Radius of the circle image in pixels, a quarter of the screen width.
     */
    private double defaultRadius = 0;
    /**
     * Initial camera zoom; onCameraChange compares against it and drawCircle also uses it as the
     * circle's zIndex.
     */
    private int defaultZoom = 15;
    // 修改时，用户缩放地图前保留原半径
    private boolean keepRadius = false;

    /**
     * Current fence centre in map coordinates, updated from the camera centre on each radius
     * calculation.
     */
    LatLng centerLatLng = null;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_MODIFY = 2;

    /**
     * Selected alarm type index: 0 for entering the fence, 1 for leaving it.
     */
    private int fence_type = 0;
    private EditText radiusNameEd;

    /**
     * Notification channel index: 0 SMS, 1 email, 2 call, matching the by_sms, by_email and
     * by_call fields.
     */
    private int rec_typeIndex = 0;
    private int rec_SpaceIndex = 0;
    private int rec_MaxIndex = 0;
    /**
     * Reminder interval choices in minutes, filled in onCreate as 5, 10, 15 and 30; rec_SpaceIndex
     * picks one.
     */
    private int[] rec_Space = new int[4];
    /**
     * Reminder count choices, filled in onCreate as 1, 2 and 3; rec_MaxIndex picks one.
     */
    private int[] rec_Max = new int[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_fence_add_modify);
        FinalActivity.initInjectedView(this);
        // Registered before the map setup so that FenceRecEvent from the reminder screen reaches
        // onEventMainThread; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        rec_Space[0] = 5;
        rec_Space[1] = 10;
        rec_Space[2] = 15;
        rec_Space[3] = 30;
        rec_Max[0] = 1;
        rec_Max[1] = 2;
        rec_Max[2] = 3;
        // The MapView must receive onCreate before getMap is called; if getMap returns null, none
        // of the setup below runs.
        mMapView.onCreate(savedInstanceState);
        mGoogleMap = mMapView.getMap();
        if (mGoogleMap != null) {
            mGoogleMap.getUiSettings().setCompassEnabled(false);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            type = getIntent().getIntExtra("type", TYPE_ADD);
            deviceId = getIntent().getStringExtra("deviceId");
            if (type == TYPE_MODIFY) {
                // In modify mode the fence must arrive as a serializable extra; lonlat is stored
                // as "longitude,latitude", so index 1 is the latitude.
                fenceBean = (FenceBean) getIntent().getSerializableExtra("fence");

                if (fenceBean.circle != null) {
                    String[] lonlat = fenceBean.circle.lonlat.split(",");

                    // Centres saved with map_type "1" are converted with GpsCorrect.bd2gcj before
                    // use on the Google map; any other map_type is used unchanged.
                    if (fenceBean.map_type.equals("1")) {
                        double[] gcj = GpsCorrect.bd2gcj(new double[]{Double.parseDouble(lonlat[1]),
                                Double.parseDouble(lonlat[0])});
                        centerLatLng = new LatLng(gcj[0], gcj[1]);
                    } else {
                        centerLatLng = new LatLng(Double.parseDouble(lonlat[1]), Double.parseDouble(lonlat[0]));
                    }

                    distance = Integer.parseInt(fenceBean.circle.radius);
                    // Keeps the stored radius through the first camera callbacks instead of
                    // replacing it with the value measured from the circle image.
                    keepRadius = true;
                    // Only in modify mode is the stored fence drawn as a real map circle at its
                    // saved centre and radius, separate from the fixed image.
                    drawCircle();
                }
            } else {
                fenceBean = new FenceBean();
                CircleBean circleBean;
                // A freshly created FenceBean is checked here, so in practice a new CircleBean is
                // made.
                if (fenceBean.circle == null) {
                    circleBean = new CircleBean();
                } else {
                    circleBean = fenceBean.circle;
                }
                // The device's last location, also "longitude,latitude", is converted from GPS to
                // Baidu coordinates and then through bd2gcj to give the starting centre.
                String[] lonlats = App.curDevice.location.lonlat.split(",");
                CoordinateConverter converter = new CoordinateConverter();
                com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(Double.parseDouble(lonlats[1]), Double.parseDouble(lonlats[0]));
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(latLng);
                com.baidu.mapapi.model.LatLng desLatLng = converter.convert();

                double[] gcj = GpsCorrect.bd2gcj(new double[]{desLatLng.latitude,
                        desLatLng.longitude});
                centerLatLng = new LatLng(gcj[0], gcj[1]);
                // The centre is saved in the same "longitude,latitude" order the server fields
                // use.
                circleBean.lonlat = centerLatLng.longitude + "," + centerLatLng.latitude;
                fenceBean.circle = circleBean;
            }
            initData();
            mBarTitle.setText(R.string.safe_region);
            mBarAction.setText(R.string.save);
            // Integer division on the screen width: for example 1080 px gives 270 px, so the image
            // becomes 540 by 540 px.
            defaultRadius = App.mScreenWidth / 4;
            RelativeLayout.LayoutParams lP = new RelativeLayout.LayoutParams((int) defaultRadius * 2, (int) defaultRadius * 2);
            lP.addRule(RelativeLayout.CENTER_IN_PARENT);
            circleImg.setLayoutParams(lP);

            loginId = SPUtil.getDefault(this).getId();

            mGoogleMap.setOnMapLoadedCallback(this);
            mGoogleMap.setOnCameraChangeListener(this);

            // Moving the camera fires onCameraChange, which recomputes the radius and the centre.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, defaultZoom));

        }
    }


    /**
     * Formats the radius as meters below 1000 and as kilometers above that: 800 shows 800 m, 1500
     * shows 1.5 km.
     */
    private void refreshRadius() {
        if (distance < 1000) {
            mTvRadius.setText(getString(R.string.radius) + distance + getString(R.string.m));
        } else {
            float dis = distance / (float) 1000;
            mTvRadius.setText(getString(R.string.radius) + dis + getString(R.string.km));
        }
    }

    /**
     * Fills the form from an existing alarm, then always calls setRecTypeValue, which also ensures
     * fenceBean.alarm exists for saveData.
     */
    private void initData() {

        if (fenceBean != null) {
            if (fenceBean.alarm != null) {
                mFenceName.setText(fenceBean.name);
                // alarm_type "1" maps to index 0 (entering); every other value maps to index 1
                // (leaving).
                if ("1".equals(fenceBean.alarm.alarm_type)) {
                    setTipTypeText(0);
                } else {
                    setTipTypeText(1);
                }

                // Picks the first channel field that is not empty, checked in SMS, email, call
                // order; if all are empty the index stays 0.
                if (!"".equals(fenceBean.alarm.by_sms)) {
                    rec_typeIndex = 0;
                } else if (!"".equals(fenceBean.alarm.by_email)) {
                    rec_typeIndex = 1;
                } else if (!"".equals(fenceBean.alarm.by_call)) {
                    rec_typeIndex = 2;
                }

                // Finds the option whose text equals the stored rate; an unmatched rate leaves
                // index 0, which is 5 minutes.
                for (int i = 0; i < rec_Space.length; i++) {
                    if (String.valueOf(rec_Space[i]).equals(fenceBean.alarm.rate)) {
                        rec_SpaceIndex = i;
                        break;
                    }
                }

                // Same lookup for the stored limit; an unmatched limit leaves index 0, a count of
                // 1.
                for (int i = 0; i < rec_Max.length; i++) {
                    if (String.valueOf(rec_Max[i]).equals(fenceBean.alarm.limit)) {
                        rec_MaxIndex = i;
                        break;
                    }
                }
            }
        }

        setRecTypeValue();

        refreshRadius();
    }

    /**
     * Builds the label from the chosen indices, for example index 1 and 1 give "10" plus the
     * minute text, a comma, then "2" plus the count text. It also copies the numbers as strings
     * into alarm.rate and alarm.limit, creating the alarm if it is missing.
     */
    private void setRecTypeValue() {
        StringBuffer value = new StringBuffer("");
        value.append(rec_Space[rec_SpaceIndex] + getString(R.string.date_min));
        value.append(",");
        value.append(rec_Max[rec_MaxIndex] + getString(R.string.fence_rec_count));

        AlarmBean alarmBean;
        if (fenceBean.alarm == null) {
            alarmBean = new AlarmBean();
        } else {
            alarmBean = fenceBean.alarm;
        }
        alarmBean.rate = String.valueOf(rec_Space[rec_SpaceIndex]);
        alarmBean.limit = String.valueOf(rec_Max[rec_MaxIndex]);
        fenceBean.alarm = alarmBean;

        mFenceRec.setText(value.toString());
    }

    // 画圆圈
    private void drawCircle() {
        mGoogleMap.addCircle(new CircleOptions().center(centerLatLng).radius(distance).strokeWidth(3).zIndex(defaultZoom)
                .strokeColor(Color.rgb(156, 211, 204)).fillColor(Color.argb(100, 233, 101, 154)));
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

    public void onClickFenceType(View v) {
        showTipChooseDialog();
    }

    public void onClickFenceRecTip(View v) {
        showView3Page();
    }

    // 上传
    public void saveData() {
        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account_id", loginId);
        params.put("device_id", deviceId);
        if (fenceBean != null) {
            params.put("fence_id", fenceBean.fence_id);
        }
        // Only circle fences are sent, so fence_type is fixed at "1" and polygon is empty.
        params.put("fence_type", "1");
        params.put("name", fenceBean.name);
        params.put("status", fenceBean.status);

        params.put("alarm_rate", fenceBean.alarm.rate);
        params.put("alarm_limit", fenceBean.alarm.limit);
        params.put("alarm_type", fenceBean.alarm.alarm_type);
        params.put("alarm_by_sms", fenceBean.alarm.by_sms);
        params.put("alarm_by_email", fenceBean.alarm.by_email);
        params.put("alarm_by_call", fenceBean.alarm.by_call);

        params.put("circle_radius", fenceBean.circle.radius);
        params.put("circle_lonlat", fenceBean.circle.lonlat);
        params.put("polygon", "");
        // map_type "2" marks the centre as already converted for the Google map, as onCreate
        // prepared it.
        params.put("map_type", "2");

        Callback callback = new Callback(tag) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                AddModifyGeoFenceActivity.this.mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                LogUtil.v(AddModifyGeoFenceActivity.this.tag, "json : " + t);

                // isSuccess, root and message come from the Callback base class; root is the
                // parsed response, and a returned fence_id is kept so a new fence gets its server
                // id.
                if (isSuccess && root != null) {
                    if (root.has("fence_id")) {
                        String fenceId = root.get("fence_id").getAsString();
                        AddModifyGeoFenceActivity.this.fenceBean.fence_id = fenceId;
                    }

                    AddModifyGeoFenceActivity.this.fenceBean.device_id = AddModifyGeoFenceActivity.this.deviceId;

                    // Success and failure are passed on through the BaseActivity helpers rather
                    // than handled here.
                    AddModifyGeoFenceActivity.this.sendSuccess("12/s1");
                } else {
                    AddModifyGeoFenceActivity.this.sendAbnormal(message);
                }
            }
        };
        FinalHttp fh = new FinalHttp();
        fh.get("http://203.0.113.10:8899/ios/12/s1", params, callback);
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
        // Matches the map_type sent to the server, so a later edit of this bean is not converted
        // again.
        fenceBean.map_type = "2";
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Maps the screen centre and a point a quarter screen width to its left into coordinates; that
     * horizontal gap equals defaultRadius, so the distance between them is the image circle's
     * radius in meters. For example, a 1080 by 1600 map compares pixels (540,800) and (270,800).
     * The map is assumed to span the full screen width.
     */
    public void calcDistance() {
        int mapHeight = mMapView.getHeight();
        int centerWidth = App.mScreenWidth / 2;
        int centerHeight = mapHeight / 2;
        int leftWidth = App.mScreenWidth / 4;
        int leftHeight = mapHeight / 2;
        centerLatLng = mGoogleMap.getProjection().fromScreenLocation(new Point(centerWidth, centerHeight));
        LatLng leftLatLng = mGoogleMap.getProjection().fromScreenLocation(new Point(leftWidth, leftHeight));
        // While keepRadius is set, the stored radius is kept but still written back into
        // circle.radius.
        if (!keepRadius) {
            distance = (int) toRadiusMeters(centerLatLng, leftLatLng);
        }
        CircleBean circleBean;
        if (fenceBean.circle == null) {
            circleBean = new CircleBean();
        } else {
            circleBean = fenceBean.circle;
        }
        circleBean.radius = String.valueOf(distance);
        fenceBean.circle = circleBean;
        refreshRadius();
    }

    /**
     * Location.distanceBetween puts the distance in meters in result[0]; the int cast in
     * calcDistance drops the fraction.
     */
    private static double toRadiusMeters(LatLng center, LatLng radius) {
        float[] result = new float[1];
        Location.distanceBetween(center.latitude, center.longitude, radius.latitude, radius.longitude, result);
        return result[0];
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The name dialog alters the dialog's inherited mShowing field so that it can stay open when
     * the name is empty.
     */
    private void showEditNameDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.add_radius_dialog, null);
        radiusNameEd = (EditText) view.findViewById(R.id.radius_name);
        radiusNameEd.setSingleLine(true);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.fence_name).setIcon(android.R.drawable.ic_dialog_dialer).setView(view)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Text is trimmed, so a name of only spaces is treated as empty.
                        String text = radiusNameEd.getText().toString().trim();
                        if (!"".equals(text) && text != null) {
                            mFenceName.setText(text);
                            fenceBean.name = text;
                            try {
                                // mShowing is set back to true so the dismiss below really closes
                                // the dialog, even after an earlier empty attempt set it to false.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        } else {
                            // With mShowing false, the automatic dismiss that follows a button
                            // click sees the dialog as already hidden, so it stays on screen for
                            // another try.
                            Toast.makeText(getBaseContext(), R.string.setting_msg_null,
                                    Toast.LENGTH_SHORT).show();
                            try {
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Restores mShowing for the same reason, so Cancel still closes a
                            // dialog left open by an empty name.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    // 选择通知类型
    private void showTipChooseDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.fence_tip_type)
                .setIcon(android.R.drawable.ic_dialog_dialer)
                .setSingleChoiceItems(new String[]{getString(R.string.fence_into_tip), getString(R.string.fence_leave_tip)},
                        fence_type, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fence_type = which;
                                setTipTypeText(which);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Index 0 sets alarm_type "1" and index 1 sets "2"; any other index changes fence_type but
     * leaves alarm_type and the label as they were.
     */
    private void setTipTypeText(int index) {
        fence_type = index;
        AlarmBean alarmBean;
        if (fenceBean.alarm == null) {
            alarmBean = new AlarmBean();
        } else {
            alarmBean = fenceBean.alarm;
        }
        switch (index) {
            case 0:
                mFenceType.setText(getString(R.string.fence_into_tip));
                alarmBean.alarm_type = "1";
                break;
            case 1:
                mFenceType.setText(getString(R.string.fence_leave_tip));
                alarmBean.alarm_type = "2";
                break;
            default:
                break;
        }
        fenceBean.alarm = alarmBean;
    }

    /**
     * Passes the current indices to the reminder screen; the choice comes back through
     * FenceRecEvent, not through an activity result.
     */
    private void showView3Page() {
        Intent intent = new Intent(this, FenceRecTipActivity.class);
        intent.putExtra("rec_type_index", rec_typeIndex);
        intent.putExtra("rec_space_index", rec_SpaceIndex);
        intent.putExtra("rec_max_index", rec_MaxIndex);
        startActivity(intent);
    }

    /**
     * Writes the returned value into the channel field chosen by the index, leaving the other two
     * channels as they were, then refreshes rate, limit and their label.
     */
    public void onEventMainThread(FenceRecEvent event) {

        rec_typeIndex = event.rec_typeIndex;
        rec_SpaceIndex = event.rec_SpaceIndex;
        rec_MaxIndex = event.rec_MaxIndex;

        AlarmBean alarmBean;
        if (fenceBean.alarm == null) {
            alarmBean = new AlarmBean();
        } else {
            alarmBean = fenceBean.alarm;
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

    @Override
    public void onMapLoaded() {
        calcDistance();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // keepRadius stays true only while the zoom equals defaultZoom: panning at the starting
        // zoom keeps a stored radius, and the first zoom change switches to the measured one for
        // good.
        keepRadius = keepRadius && position.zoom == defaultZoom;
        calcDistance();
        CircleBean circleBean;
        if (fenceBean.circle == null) {
            circleBean = new CircleBean();
        } else {
            circleBean = fenceBean.circle;
        }
        // The new camera centre becomes the fence centre, again in "longitude,latitude" order.
        circleBean.lonlat = String.valueOf(centerLatLng.longitude) + ","
                + String.valueOf(centerLatLng.latitude);
        fenceBean.circle = circleBean;
    }
}
