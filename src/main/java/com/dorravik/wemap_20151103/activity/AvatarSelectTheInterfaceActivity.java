/*
 * Lets the user pick one image through PhotoPickerActivity, preview it, and upload it as the
 * "head_icon" file to one of two endpoints chosen by the "USER" extra of the launching intent.
 * Tapping the image opens the picker; onActivityResult passes the paths to showResult, which sets
 * imagePath. The save button then calls sendHttp, and the shared HttpReques reports back through
 * onSuccess or onFailure. On a response with r equal to "1", the returned icon is put into the
 * launching intent, which is sent back as RESULT_OK before the screen closes.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.AccountBean;
import com.dorravik.wemap_20151103.bean.PictureCallback;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.ImageLoader;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.utils.OtherUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 头像选择界面
 */
public class AvatarSelectTheInterfaceActivity extends BaseActivity implements View.OnClickListener, HttpReques.HttpRequesListener {
    /**
     * Request code that ties the picker launch in openPhotoPicker to the check in
     * onActivityResult.
     */
    private static final int PICK_PHOTO = 0X01;
    //标题相关控件
    private ImageView actionbar_home;
    private TextView actionbar_title;
    private ImageView imag;
    private TextView tvButSaveImag;
    int selectedMode = 1;

    /**
     * Holds the latest picker result. It is cleared on each result, and only its first entry is
     * used.
     */
    private List<String> mResults;
    /**
     * Width and height passed to ImageLoader for the preview: a third of the screen width after
     * 4dp is taken off. For example, a 1080px screen where 4dp converts to 12px gives (1080 - 12)
     * / 3 = 356px.
     */
    private int mColumnWidth;
    boolean showCamera = true;
    /**
     * The launching intent is kept so sendHttp can read its "USER" extra. It is also reused as the
     * result intent, so the caller gets back its own extras plus "head_icon".
     */
    Intent mIntent = null;
    /**
     * Stays null until a picture is returned. The save button refuses to upload while it is empty.
     */
    String imagePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_select_the_interface_layout);
        int screenWidth = OtherUtils.getWidthInPx(getApplicationContext());
        mColumnWidth = (screenWidth - OtherUtils.dip2px(getApplicationContext(), 4)) / 3;
        initView();
        setListener();
        mIntent = getIntent();
    }

    private void setListener() {
        imag.setOnClickListener(this);
        tvButSaveImag.setOnClickListener(this);
        actionbar_home.setOnClickListener(this);
        // Registers this screen so that responses to sendPost come back to onSuccess and onFailure
        // below.
        httpReques.setHttpRequesListener(this);
    }

    private void initView() {
        actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
        imag = (ImageView) findViewById(R.id.imag);
        tvButSaveImag = (TextView) findViewById(R.id.tv_but_save_imag);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        actionbar_title.setText("选择");
    }

    private void openPhotoPicker() {
        Intent intent = new Intent(AvatarSelectTheInterfaceActivity.this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", selectedMode);
        // The picker is limited to a single image, so the first returned path is the chosen one.
        intent.putExtra("max_num", 1);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the current imagePath and preview
        // unchanged.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra("picker_result");
            showResult(result);
        }
    }


    private void showResult(ArrayList<String> paths) {
        if (mResults == null)
            mResults = new ArrayList<String>();
        mResults.clear();
        mResults.addAll(paths);
        // The stored path is the file that sendHttp uploads later.
        imagePath = mResults.get(0);
        ImageLoader.getInstance().display(mResults.get(0), imag, mColumnWidth, mColumnWidth);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imag:
                openPhotoPicker();
                break;
            case R.id.tv_but_save_imag:
                // 保存头像
                if (!TextUtils.isEmpty(imagePath)) {
                    sendHttp();
                } else {
                    Toast.makeText(AvatarSelectTheInterfaceActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.actionbar_home:
                finish();
                break;
        }
    }
    private void sendHttp() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id", App.mAccountBean.account_id);
        // "USERINFONEW" uploads only the account id and file. "EQUIPMENTINFORMATION" also sends
        // the current device id. For any other value of the extra, no request is sent.
        if (mIntent.getStringExtra("USER").equals("USERINFONEW")) {
            params.addBodyParameter("head_icon", new File(imagePath));
            httpReques.sendPost("http://203.0.113.10:8899/ios/25/s1", params, AvatarSelectTheInterfaceActivity.this);
        } else if (mIntent.getStringExtra("USER").equals("EQUIPMENTINFORMATION")) {
            params.addBodyParameter("device_id", App.curDevice.device_id);
            params.addBodyParameter("head_icon", new File(imagePath));
            httpReques.sendPost("http://203.0.113.10:8899/ios/24/s1", params, AvatarSelectTheInterfaceActivity.this);
        }
    }
    @Override
    public void onFailure(String url, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String url, String content) {
        // Both endpoints answer through this callback. When r is not "1", nothing happens and the
        // screen stays open.
        LogUtils.d("图片==" + content);
        Gson gson = new Gson();
        PictureCallback mPictureCallback = gson.fromJson(content, PictureCallback.class);
        if (mPictureCallback.getR().equals("1")) {
            // The URL tells the two requests apart because they share one listener. The "25/s1"
            // response also updates the stored account.
            if (url.contains("25/s1")) {
                // Writing the new icon into the saved AccountBean keeps later reads of
                // spUtil.getUserInfo in step with the server.
                AccountBean account = spUtil.getUserInfo();
                account.head_icon = mPictureCallback.getHead_icon();
                spUtil.saveLoginInfo(account);
                mIntent.putExtra("head_icon", mPictureCallback.getHead_icon());
                this.setResult(Activity.RESULT_OK, mIntent);
                finish();
            } else {
                // The device branch only returns the icon to the caller and leaves the saved
                // account untouched.
                mIntent.putExtra("head_icon", mPictureCallback.getHead_icon());
                this.setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        }
    }
}
