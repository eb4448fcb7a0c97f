/*
 * Shows the details of one organization and lets the user contact it. onCreate binds the views,
 * wires the click handlers, registers this activity as the listener on httpReques, then reads
 * title and orgId from the launching Intent and posts a detail request. Both requests this screen
 * sends report back through the same onSuccess, which tells them apart by URL. A detail reply
 * fills the text views, banner carousel and logo, and stores the location, address, web address
 * and organization id that later taps rely on; these stay null until that reply arrives. Any other
 * reply is read as a message and shown in a toast.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BNaviModuleManager;
import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.Banners;
import com.dorravik.wemap_20151103.bean.Details;
import com.dorravik.wemap_20151103.bean.ModifyTheDeviceInformation;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.widget.CustomDialog;
import com.dorravik.wemap_20151103.widget.SlideShowView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育详情
 */
public class EducationDetailsActivity extends BaseActivity implements View.OnClickListener, HttpReques.HttpRequesListener {
    private ImageView actionbarHome; //返回
    private SlideShowView slideshowView; //轮播图
    private TextView actionbarTitle; //标题
    private TextView tvTitleNameItem; //名字
    private TextView tvAddressEducationItem; //地址
    private TextView tvDistanceEducationItem; //距离
    private TextView tv1; //地址
    private TextView tv2; //电话
    private TextView tv3; //网站
    private ImageView imagHandEducationItem; //头像
    private TextView tvEducationItemBut; //我要体验按钮
    private LinearLayout llFaculty; //教学成果
    private LinearLayout llTeachingAchievements; //教资力量
    private RelativeLayout rlEducationItemAddress; //地址
    private RelativeLayout rlEducationItemPhone; //电话
    private RelativeLayout rlEducationItemUrl; //网址

    private TextView confirm_btn_s_add; //点击确定
    private TextView cancel_btn_s_add; //点击取消
    private EditText radiusNameEd;
    private TextView tv_name_education;

    /**
     * Page title taken from the launching Intent and shown in the action bar.
     */
    private String title = null;
    /**
     * Organization id from the launching Intent, sent with both the detail request and the
     * experience request.
     */
    private String orgId = null;
    List<Banners> imageUrls = null;
    /**
     * Web address from the detail reply, parsed into the browser Intent when the web row is
     * tapped.
     */
    String webUrl = null;
    /**
     * Organization id as returned by the server, passed to the two list screens; it is kept apart
     * from orgId, which came from the Intent.
     */
    private String ORG_ID = null;
    /**
     * Raw longitude/latitude string from the detail reply, forwarded to the map screen unchanged.
     */
    private String location = null;
    private String address = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.education_details_layout);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        slideshowView = (SlideShowView) findViewById(R.id.slideshowView);
        actionbarHome = (ImageView) findViewById(R.id.actionbar_home);
        imagHandEducationItem = (ImageView) findViewById(R.id.imag_hand_education_item);
        actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
        tvTitleNameItem = (TextView) findViewById(R.id.tv_title_name_item);
        tvAddressEducationItem = (TextView) findViewById(R.id.tv_address_education_item);
        tvDistanceEducationItem = (TextView) findViewById(R.id.tv_distance_education_item);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tvEducationItemBut = (TextView) findViewById(R.id.tv_education_item_but);
        llFaculty = (LinearLayout) findViewById(R.id.ll_faculty);
        llTeachingAchievements = (LinearLayout) findViewById(R.id.ll_teaching_achievements);
        rlEducationItemAddress = (RelativeLayout) findViewById(R.id.rl_education_item_address);
        rlEducationItemPhone = (RelativeLayout) findViewById(R.id.rl_education_item_phone);
        rlEducationItemUrl = (RelativeLayout) findViewById(R.id.rl_education_item_url);

    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        orgId = intent.getStringExtra("orgId");
        actionbarTitle.setText(title);
        sendHttp();
    }

    //发送网络
    private void sendHttp() {
        /************************详情***********************/
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id", App.mAccountBean.account_id);
        params.addBodyParameter("org_id", orgId);
        // The path contains "29/s1", the substring onSuccess uses to recognize the detail reply.
        httpReques.sendPost("http://203.0.113.1:8899/ios/29/s1", params, EducationDetailsActivity.this);

    }

    //提交体验信息

    private void sendHttpExperience(String mobile) {
        /************************提交我要体验信息***********************/
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id", App.mAccountBean.account_id);
        params.addBodyParameter("org_id", orgId);
        params.addBodyParameter("mobile", mobile);
        // This path lacks "29/s1", so onSuccess handles its reply in the else branch and toasts
        // the server's msg.
        httpReques.sendPost("http://203.0.113.1:8899/ios/33/s1", params, EducationDetailsActivity.this);

    }

    private void setListener() {
        rlEducationItemAddress.setOnClickListener(this);
        rlEducationItemPhone.setOnClickListener(this);
        rlEducationItemUrl.setOnClickListener(this);
        llFaculty.setOnClickListener(this);
        llTeachingAchievements.setOnClickListener(this);
        tvEducationItemBut.setOnClickListener(this);
        actionbarHome.setOnClickListener(this);
        // One listener serves both requests; onSuccess separates them by URL.
        httpReques.setHttpRequesListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_education_item_address://地址
                Toast.makeText(this, "地址", Toast.LENGTH_SHORT).show();
                // location and address are filled only by a successful detail reply, so before
                // that the map screen receives null extras.
                Intent intentMap = new Intent(this, PositionDisplayMap.class);
                intentMap.putExtra("location", location);
                intentMap.putExtra("address", address);
                startActivity(intentMap);
                break;
            case R.id.rl_education_item_phone://电话
                // The builder is kept on the app-level ibuilder field rather than in a local
                // variable.
                app.ibuilder = new CustomDialog.Builder(this);
                app.ibuilder.setTitle("提示");
                app.ibuilder.setMessage("是否要拨打设备电话？");
                app.ibuilder.setPositiveButton("拨打",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //拨打
                                if (!TextUtils.isEmpty(tv2.getText().toString())) {
                                    callPhone(tv2.getText().toString());
                                } else {
                                    Toast.makeText(BNaviModuleManager.getActivity(), "电话号码不正确", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                app.ibuilder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                app.ibuilder.create().show();
                break;
            case R.id.rl_education_item_url://网址
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(webUrl);
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.ll_teaching_achievements://教资力量
                Intent intentAchievements = new Intent(this, TeachingAchievementsList.class);
                // Uses the server-returned ORG_ID, not the orgId from the Intent.
                intentAchievements.putExtra("id", ORG_ID);
                startActivity(intentAchievements);
                Toast.makeText(this, "师资力量", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_faculty://教学成果
                Intent intentFaculty = new Intent(this, FacultyList.class);
                intentFaculty.putExtra("id", ORG_ID);
                startActivity(intentFaculty);
                Toast.makeText(this, "教学成果", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_education_item_but://我要体验
                // Opens the phone-number dialog; the request is sent only from that dialog's
                // confirm button.
                showEditNameDialog();
                break;
            case R.id.actionbar_home: //返回键
                finish();
                break;
        }

    }

    /*************
     * 请求网络成功
     * @param url
     * @param content
     */
    @Override
    public void onSuccess(String url, String content) {
        LogUtils.d("详情==" + url + "----" + content);
        Gson gson = new Gson();
        // Dispatch is by URL substring, so any reply whose URL lacks "29/s1" falls to the else
        // branch.
        if (url.contains("29/s1")) {//详情
            Details mDetails = gson.fromJson(content, Details.class);
            // Only r equal to "1" fills the page; any other value leaves the views and stored
            // fields as they were, with no message.
            if (mDetails.getR().equals("1")) {
                location=mDetails.getOrg().getBd_lonlat();
                address=mDetails.getOrg().getOrg_address();
                // Banners replace the carousel only when the list is non-empty (see setImageUrls).
                setImageUrls(mDetails.getOrg().getBanners());
                ORG_ID = mDetails.getOrg().getOrg_id();
                tvTitleNameItem.setText(mDetails.getOrg().getOrg_name());
                tvAddressEducationItem.setText(mDetails.getOrg().getOrg_word());
                tvDistanceEducationItem.setText(mDetails.getOrg().getDistance());
                tv1.setText(mDetails.getOrg().getOrg_address());
                tv2.setText(mDetails.getOrg().getOrg_phone());
                tv3.setText(mDetails.getOrg().getOrg_web());
                webUrl = mDetails.getOrg().getOrg_web();
                // The logo is loaded only when a URL is present; otherwise the image view keeps
                // whatever the layout set.
                if (!TextUtils.isEmpty(mDetails.getOrg().getOrg_logo())) {
                    Picasso.with(this).load(mDetails.getOrg().getOrg_logo()).into(imagHandEducationItem);
                }
            }
        } else {
            // Treated as the reply to the experience submission; its msg text is shown as given,
            // with "" + turning a null msg into the text "null".
            ModifyTheDeviceInformation mModifyTheDeviceInformation = gson.fromJson(content, ModifyTheDeviceInformation.class);
            Toast.makeText(this, "" + mModifyTheDeviceInformation.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(String url, String msg) {

    }

    private void setImageUrls(List<Banners> imagData) {
        // A null or empty banner list leaves both imageUrls and the carousel untouched. For
        // example, a reply with zero banners keeps whatever the slideshow showed before.
        if (imagData != null && imagData.size() != 0) {
            imageUrls = new ArrayList<>();
            // Copies the elements into a fresh list, so the slideshow gets a list separate from
            // the parsed reply object.
            for (int i = 0; i < imagData.size(); i++) {
                imageUrls.add(imagData.get(i));
            }
            slideshowView.setUrls(imageUrls, this);
        }
    }

    //打电话
    private void callPhone(String phone) {
        // ACTION_CALL places the call directly, with no dialer screen; the confirmation dialog in
        // onClick is the only prompt before it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    //留下联系方式Dialog
    private void showEditNameDialog() {
        // Inflated with no parent because the dialog window becomes its container once
        // setContentView runs.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.add_radius_dialog, null);
        final Dialog dialog = new Dialog(this);//创建对话框
        dialog.setCancelable(true);//设置返回键、搜索键之类
        dialog.setCanceledOnTouchOutside(false);//设置触摸对话框外部不响应
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置对话框的背景
        // A window feature must be requested before content is set, which is why this comes before
        // show and setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//使标题和对话框边缘消失
        dialog.show();//显示对话框
        // Content is attached after show; the views looked up below belong to this inflated
        // layout, not to the activity.
        dialog.getWindow().setContentView(view);//给对话框设置内容
        radiusNameEd = (EditText) view.findViewById(R.id.radius_name);
        // A phone-type input brings up the numeric phone keyboard for the mobile number sent to
        // the server.
        radiusNameEd.setInputType(InputType.TYPE_CLASS_PHONE);
        radiusNameEd.setHint("请输入手机号码");
        tv_name_education = (TextView) view.findViewById(R.id.tv_name_education);
        tv_name_education.setText("留下您的联系方式以便商户尽快联系您");

        cancel_btn_s_add = (TextView) view.findViewById(R.id.cancel_btn_s_add);
        confirm_btn_s_add = (TextView) view.findViewById(R.id.confirm_btn_s_add);
        radiusNameEd.setSingleLine(true);
        cancel_btn_s_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //点击确定
        confirm_btn_s_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; any non-empty text is sent unchanged as the mobile
                // parameter.
                if (TextUtils.isEmpty(radiusNameEd.getText().toString())) {
                    Toast.makeText(EducationDetailsActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }else{
                    sendHttpExperience(radiusNameEd.getText().toString());
                    // The dialog closes right after the request is sent, before any reply, and on
                    // empty input it stays open so the user can try again.
                    dialog.dismiss();
                }

            }
        });
    }
}
