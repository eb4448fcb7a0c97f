/*
 * Shows and edits the profile of the current device: onCreate binds views and fills them from
 * App.curDevice, and every onResume re-fetches the device with a GET and, when the device is
 * already known, swaps the new bean into App.deviceList, App.deviceMap and App.curDevice before
 * redrawing. Row taps open edit, avatar or QR screens; gender is changed in place through a radio
 * dialog and an HTTP post. Unbinding goes through the inherited confirmation dialog and a second
 * post. Both posts report to this activity as the HttpReques listener, and onSuccess tells them
 * apart by URL.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.AddedSuccessfully;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.bean.ModifyTheDeviceInformation;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 设备的資料
 */
public class EquipmentInformationActivity extends BaseActivity implements View.OnClickListener, HttpReques.HttpRequesListener {

    /**
     * Label shown for the device's sex, either "男" or "女"; it stays null until setData runs with a
     * non-null bean, and the sex dialog reads it to pre-check a button.
     */
    private String gender = null;
    private ImageView actionbarHomeSb;
    private RelativeLayout rlQrCode;
    private RelativeLayout rlGender;
    private RelativeLayout rlNickname;
    private RelativeLayout rlCellphoneNumber;
    private RelativeLayout rlHeight;
    private RelativeLayout rlBodyWeight;
    private ImageView imag_hand_equip;
    private TextView tv_nickname;
    private TextView tv_gender;
    private TextView tv_cellphone_number;
    private TextView tv_height;
    private TextView tv_body_weight;
    private TextView tv_mailbox;
    private TextView tv_electricity_s;
    private TextView actionbarTitleSb;
    private ImageView imagEquipmentBattery;
    private TextView tv_unbind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_information_layout);
        initView();
        setListener();
        // Fills the views at once from the cached device so the screen is not blank while the
        // onResume refresh is in flight; a null current device leaves the views untouched.
        DeviceBean deviceBean = App.curDevice;
        setData(deviceBean);
    }

    private void setListener() {
        httpReques.setHttpRequesListener(this);
        actionbarHomeSb.setOnClickListener(this);

        tv_unbind.setOnClickListener(this);
        tv_gender.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlCellphoneNumber.setOnClickListener(this);
        rlHeight.setOnClickListener(this);
        rlBodyWeight.setOnClickListener(this);
        rlQrCode.setOnClickListener(this);

        imag_hand_equip.setOnClickListener(this);
    }

    private void initView() {
        rlQrCode = (RelativeLayout) findViewById(R.id.rl_code);
        rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
        rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rlCellphoneNumber = (RelativeLayout) findViewById(R.id.rl_cellphone_number);
        rlHeight = (RelativeLayout) findViewById(R.id.rl_height);
        rlBodyWeight = (RelativeLayout) findViewById(R.id.rl_body_weight);
        actionbarHomeSb = (ImageView) findViewById(R.id.actionbar_home_sb);
        imag_hand_equip = (ImageView) findViewById(R.id.imag_hand_equip);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_cellphone_number = (TextView) findViewById(R.id.tv_cellphone_number);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_body_weight = (TextView) findViewById(R.id.tv_body_weight);
        tv_unbind = (TextView) findViewById(R.id.tv_unbind);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the avatar picker launched from the imag_hand_equip click, so
        // only its returned "head_icon" URL is loaded here.
        if (requestCode == 1 && resultCode==RESULT_OK){
            String headIcon = data.getStringExtra("head_icon");
            Picasso.with(this).load(headIcon).into(imag_hand_equip);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again each time one of the screens launched from here
        // returns, so the shown fields are re-fetched every time the screen becomes visible.
        onRefresh();
    }

    /**
     * Builds the query from the inherited addParams plus account, current device and object id,
     * then issues the GET; success and failure come back on the Callback below rather than through
     * the HttpReques listener.
     */
    public void onRefresh() {
        AjaxParams params = new AjaxParams();
        addParams(params);
        params.put("account_id", userId);
        params.put("device_id", App.curDeviceId);
        params.put("object_id","2");
        final Callback callback = new Callback(tag) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.d("个人信息: " + t);
                // isSuccess, root and message are filled in by the Callback's own onSuccess, so
                // super.onSuccess must run before they are read.
                if (isSuccess) {
                    Gson gson = new Gson();
                    DeviceBean deviceBean = gson.fromJson(root,new TypeToken<DeviceBean>(){}.getType());
                    if(deviceBean != null){
                        // Only a device already in App.deviceMap is replaced; the old bean is
                        // looked up by device_id so the same object can be removed from deviceList
                        // before the new one is appended, keeping the list and map in step.
                        if(App.deviceMap.containsKey(deviceBean.device_id)){
                            DeviceBean bean = App.deviceMap.get(deviceBean.device_id);
                            App.deviceList.remove(bean);
                            App.deviceList.add(deviceBean);
                            App.deviceMap.put(deviceBean.device_id, deviceBean);
                            App.curDevice = deviceBean;
                            setData(deviceBean);
                        }
                    }
                    // Reported as a success whether or not the fetched device matched a known one.
                    sendSuccess("3/s1");
                } else {
                    sendAbnormal(message);
                }
            }
        };

        new FinalHttp().get("http://203.0.113.1:8899/ios/3/s1", params, callback);

    }

    /**
     * Nickname, watch number, height and weight rows all open ModifyInformation with a title, a
     * hint text and a "pops" code; they use startActivity with no result, so their edits show up
     * only through the onResume refresh.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_sb:
                finish();
                break;
            case R.id.imag_hand_equip:
                Intent intent = new Intent(this, AvatarSelectTheInterfaceActivity.class);
                intent.putExtra("USER","EQUIPMENTINFORMATION");
                // Launched for a result with request code 1, which onActivityResult checks.
                startActivityForResult(intent,1);
                break;
            case R.id.rl_nickname:
                Intent intentName = new Intent(this, ModifyInformation.class);
                intentName.putExtra("title", "昵称");
                intentName.putExtra("text", "请输入孩子的昵称");
                intentName.putExtra("pops", "1");
                startActivity(intentName);
                break;
            case R.id.rl_gender:
                popupSexDialog();
                break;
            case R.id.rl_cellphone_number:
                Intent intentNumber = new Intent(this, ModifyInformation.class);
                intentNumber.putExtra("title", "手表号码");
                intentNumber.putExtra("text", "请输入手表号码");
                intentNumber.putExtra("pops", "3");
                startActivity(intentNumber);
                break;
            case R.id.rl_height:
                Intent intentHeight = new Intent(this, ModifyInformation.class);
                intentHeight.putExtra("title", "身高");
                intentHeight.putExtra("text", "请输入孩子的身高");
                intentHeight.putExtra("pops", "4");
                startActivity(intentHeight);
                break;
            case R.id.rl_body_weight:
                Intent intentWeight = new Intent(this, ModifyInformation.class);
                intentWeight.putExtra("title", "体重");
                intentWeight.putExtra("text", "请输入孩子的体重");
                intentWeight.putExtra("pops", "5");
                startActivity(intentWeight);
                break;
            case R.id.rl_code:
                Intent intent1 = new Intent(this, QRCode.class);
                // The QR screen gets the device IMEI under the key "url" and its nickname under
                // "name"; this reads App.curDevice directly.
                intent1.putExtra("url",App.curDevice.imei);
                intent1.putExtra("name",App.curDevice.nick_name);
                startActivity(intent1);
                break;
            case R.id.tv_unbind:
                // Unbinding waits for confirmation; the dialog calls back into doOperationDialog
                // with tag 1.
                showOperationDialog(R.string.ok_unbind,"",1);
                break;

        }
    }

    @Override
    public void doOperationDialog(int tag) {
        super.doOperationDialog(tag);
        // Tag 1 is the unbind confirmation raised from the tv_unbind click; other tags are left to
        // the base class.
        if(tag==1){
            Toast.makeText(this,"解除绑定",Toast.LENGTH_SHORT).show();
            sendHttpUnbind();
        }
    }

    /**
     * Posts account and current device id; the reply reaches onSuccess, where any URL other than
     * the gender one is handled as the unbind result.
     */
    private void sendHttpUnbind() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id",App.mAccountBean.account_id);
        params.addBodyParameter("device_id",App.curDeviceId);
        httpReques.sendPost("http://203.0.113.1:8899/ios/6/s1",params,this);
    }


    /**
     * Redraws every profile field from one bean and records the gender label for the sex dialog;
     * an empty head_icon falls back to the bundled default image.
     */
    public void setData(DeviceBean data) {
        LogUtils.d("设备资料==="+data);
        if (data != null) {
            if(!TextUtils.isEmpty(data.head_icon)){
                Picasso.with(this).load(data.head_icon).into(imag_hand_equip);
            }else {
                imag_hand_equip.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_hend_icon));
            }
            tv_nickname.setText(data.nick_name);
            // Sex "0" maps to "男" and every other value to "女", matching the "0"/"1" codes sent by
            // the sex dialog.
            if (data.sex.equals("0")) {
                tv_gender.setText("男");
                gender="男";
            } else {
                tv_gender.setText("女");
                gender="女";
            }

            tv_cellphone_number.setText(data.sim_mobile);
            // Units are appended to the bean's height and weight as text, so a height of 120 shows
            // as "120cm".
            tv_height.setText(data.height.toString()+"cm");
            tv_body_weight.setText(data.weight.toString()+"kg");

        }

    }


    /**
     * Opens a cancelable radio dialog pre-checked from the gender field; choosing the other option
     * dismisses it and posts the new sex code at once.
     */
    private void popupSexDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sex_dialog, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The custom layout replaces the window content only after show(), since showing the
        // AlertDialog installs its own layout first.
        dialog.getWindow().setContentView(view);

        RadioButton rbMale = (RadioButton) view.findViewById(R.id.male);
        RadioButton rbFemale = (RadioButton) view.findViewById(R.id.female);
        if(gender!=null&&gender.equals("男")){
            rbMale.setChecked(true);
        }else if(gender!=null&&gender.equals("女")){
            rbFemale.setChecked(true);

        }
        RadioGroup sex = (RadioGroup) view.findViewById(R.id.sex);
        // The listener is attached after the pre-check so setting the initial button does not fire
        // a post; tapping the option already checked causes no change and so sends nothing.
        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male) {
                    gender = "男";
                    dialog.dismiss();
                    // gender is updated before the request, and the label is copied into tv_gender
                    // only when onSuccess sees r equal to "1".
                    sendHttpRealSexData("0");

                } else {
                    gender = "女";
                    dialog.dismiss();
                    sendHttpRealSexData("1");
                }

            }
        });
    }

    /**
     * Sends the chosen code as "content" with object id "2"; the reply is matched in onSuccess by
     * its URL.
     */
    private void sendHttpRealSexData(String s) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id", App.mAccountBean.account_id);
        params.addBodyParameter("device_id", App.curDeviceId);
        params.addBodyParameter("object_id","2");
        params.addBodyParameter("content",s);


        httpReques.sendPost("http://203.0.113.1:8899/ios/23/s1",params,this);
    }

    @Override
    public void onFailure(String url, String msg) {
        Toast.makeText(this,""+msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches on the request URL: the gender post updates the label, and everything else is
     * treated as the unbind reply.
     */
    @Override
    public void onSuccess(String url, String content) {
        Gson gson = new Gson();
        if(url.contains("23/s1")){
            ModifyTheDeviceInformation modify = gson.fromJson(content,ModifyTheDeviceInformation.class);
            if(modify.getR().equals("1")){
                tv_gender.setText(gender);
            }else{
                Toast.makeText(this,""+modify.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }else{
            // A non-"1" r shows the server's message and leaves the device bound and the screen
            // unchanged.
            AddedSuccessfully added = gson.fromJson(content,AddedSuccessfully.class);
            if(added.getR().equals("1")){
                Toast.makeText(this,"成功",Toast.LENGTH_SHORT).show();
                // On a successful unbind the device is dropped from App's list, the current id is
                // reset to "0" and saved through spUtil so the cleared selection persists, and the
                // map screen opens with the "sw" extra.
                App.removeDeviceFromList(App.curDeviceId);
                App.curDeviceId = "0";
                App.curDevice = null;
                spUtil.setValue(SPUtil.DEVICE_ID, App.curDeviceId);
                Intent intent = new Intent(this,MapActivity.class);
                intent.putExtra("sw", "sw");
                startActivity(intent);
            }else {
                Toast.makeText(this,""+added.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }

    }
}
