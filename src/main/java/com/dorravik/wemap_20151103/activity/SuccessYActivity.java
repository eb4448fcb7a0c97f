/*
 * Screen with a title, a home button that returns to LoginActivity, and a "bind now" button that
 * opens BindImmediatelyActivity. Both buttons finish this screen.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;

/**
 * 用户登录了，没绑定设备界面
 */
public class SuccessYActivity extends BaseActivity  implements View.OnClickListener{

    ImageView actionbarHome;
    TextView actionbarTitle;
    TextView tvBindImmediately;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_y_layout);
        initView();
        // initView must run first, because setListener attaches listeners to the views it looks
        // up.
        setListener();
    }

    private void setListener() {
        actionbarHome.setOnClickListener(this);
        tvBindImmediately.setOnClickListener(this);

    }

    private void initView() {
        actionbarHome = (ImageView)findViewById(R.id.actionbar_home);
        actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
        tvBindImmediately = (TextView) findViewById(R.id.tv_bind_immediately);

        // The title is set in code rather than taken from a string resource.
        actionbarTitle.setText("注册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_home:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                // Finishing here means the back key does not return to this screen.
                finish();
                break;
            case R.id.tv_bind_immediately:
                // 立即绑定设备
                Intent intentBI = new Intent(this, BindImmediatelyActivity.class);
                startActivity(intentBI);
                // This screen is also finished on the way to binding a device.
                finish();
                break;
            default:
                break;
        }
    }

}
