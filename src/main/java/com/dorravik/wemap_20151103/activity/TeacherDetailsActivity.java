/*
 * Shows one teacher's profile using only values passed in the launching Intent, with no network
 * call of its own. onCreate binds views in initView, wires the back button, and only then fills
 * the views in initData, because initData writes into the views that initView looked up. The five
 * extras "name", "time", "icon", "type" and "desc" are the keys that TeachingAchievementsList puts
 * when a list row is tapped.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.squareup.picasso.Picasso;

public class TeacherDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView actionbar_home;
    private TextView actionbar_title;
    private ImageView teaching_details_icon;
    private TextView teaching_details_name;
    private TextView teaching_details_time;
    private TextView teaching_details_subject;
    private TextView teaching_details_mechanism;
    private TextView teaching_details_introduction;
    /**
     * These hold the raw extras, are read only in initData, and stay null when the launching
     * Intent lacks a key.
     */
    private String name = null;
    private String time = null;
    private String icon = null;
    private String type = null;
    private String desc = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_details);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        teaching_details_name = (TextView) findViewById(R.id.teaching_details_name);
        teaching_details_time = (TextView) findViewById(R.id.teaching_details_time);
        teaching_details_subject = (TextView) findViewById(R.id.teaching_details_subject);
        teaching_details_mechanism = (TextView) findViewById(R.id.teaching_details_mechanism);
        teaching_details_introduction = (TextView) findViewById(R.id.teaching_details_introduction);
        teaching_details_icon = (ImageView) findViewById(R.id.teaching_details_icon);
        actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        actionbar_title.setText("老师简介");
    }

    private void initData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        time = intent.getStringExtra("time");
        icon = intent.getStringExtra("icon");
        type = intent.getStringExtra("type");
        desc = intent.getStringExtra("desc");
        teaching_details_name.setText(name);
        // The teaching-years value sits between a fixed prefix and a year suffix, so "5" is shown
        // as the prefix, then 5, then the suffix.
        teaching_details_time.setText("教龄"+time+"年");
        teaching_details_subject.setText(type);
        teaching_details_introduction.setText(desc);
        teaching_details_mechanism.setText("属于哪里？？");
        // Picasso is asked for the image only when the URL is neither null nor empty; otherwise
        // the layout's default image stays.
        if (!TextUtils.isEmpty(icon)) {
            Picasso.with(this).load(icon).into(teaching_details_icon);
        }
    }

    private void setListener() {
        actionbar_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the action bar home icon is registered with this listener, so the single case
        // closes this screen and returns to the previous one.
        switch (v.getId()) {
            case R.id.actionbar_home:
                finish();
                break;
        }
    }
}
