/*
 * Loads the teaching staff of one organisation from the server and lists them, opening
 * TeacherDetailsActivity for a tapped row. initData reads the organisation id from the Intent and
 * posts it, together with the logged-in account id, through the inherited httpReques helper. The
 * reply arrives in onSuccess, which parses it with Gson into mFacultyData and attaches a
 * MyTeachingAdapter over its item list. The same list backs both the adapter and the click
 * handler, so a row position indexes it directly.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.NewBaseAdapter;
import com.dorravik.wemap_20151103.bean.FacultyData;
import com.dorravik.wemap_20151103.bean.FacultyDataItem;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TeachingAchievementsList extends BaseActivity implements View.OnClickListener, HttpReques.HttpRequesListener {
    private ImageView actionbar_home;
    private TextView actionbar_title;
    private ListView lvTeachingachievements;

    private MyTeachingAdapter<FacultyDataItem> myTeachingAdapter;
    /**
     * This is null until the first reply is parsed, and each onSuccess replaces it even when the
     * status check then fails.
     */
    private FacultyData mFacultyData = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teaching_achievements_layout);
        // setListener runs before initData, so this activity is registered as the request listener
        // before the POST goes out.
        initView();
        setListener();
        initData();

    }

    private void initData() {

        actionbar_title.setText("师资力量");
        //接收传过来的id
        Intent intent = getIntent();
        // The id becomes the org_id form field of the request; a missing extra gives null.
        String id = intent.getStringExtra("id");
        sendHttp(id);
    }

    private void sendHttp(String id) {
        RequestParams params = new RequestParams();
        // App.mAccountBean must already hold the logged-in account, because its account_id is read
        // here directly.
        params.addBodyParameter("account_id", App.mAccountBean.account_id);
        params.addBodyParameter("org_id",id);
        String url = "http://203.0.113.10:8899/ios/31/s1";
        httpReques.sendPost(url,params,this);
    }

    private void setListener() {
        actionbar_home.setOnClickListener(this);
        httpReques.setHttpRequesListener(this);
        /**
         * 设置点击事件
         */
        lvTeachingachievements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeachingAchievementsList.this, TeacherDetailsActivity.class);
                // Each extra comes from the parsed list at the tapped position, under the keys
                // TeacherDetailsActivity reads; rows exist only after a successful reply has set
                // the adapter.
                intent.putExtra("name",mFacultyData.getDt().get(position).getName());
                intent.putExtra("time",mFacultyData.getDt().get(position).getYear());
                intent.putExtra("icon",mFacultyData.getDt().get(position).getHead_icon());
                intent.putExtra("type",mFacultyData.getDt().get(position).getType());
                intent.putExtra("desc",mFacultyData.getDt().get(position).getDesc());
                startActivity(intent);

            }
        });

    }

    private void initView() {
        actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        lvTeachingachievements = (ListView) findViewById(R.id.lv_teachingachievements);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home:
                finish();
                break;
        }
    }

    /**
     * This row binder is handed to NewBaseAdapter: getContentView names the row layout, and
     * onInitView fills one row from the item at the given position.
     */
    class MyTeachingAdapter<T> extends NewBaseAdapter<T> {

        public MyTeachingAdapter(Context context, List<T> list) {
            super(context, list);
        }

        @Override
        public int getContentView() {
            return R.layout.teaching_achievements_layout_item;
        }

        @Override
        public void onInitView(View convertView, int position) {
            // The cast relies on the adapter being built over FacultyDataItem objects, as
            // onSuccess does.
            FacultyDataItem mFacultyDataItem = (FacultyDataItem) getItem(position);
            TextView tvName = (TextView) getViewChild(convertView,R.id.teaching_name);
            tvName.setText(mFacultyDataItem.getName());
            TextView tvProject = (TextView) getViewChild(convertView,R.id.teaching_project);
            tvProject.setText(mFacultyDataItem.getType());
            TextView tvTime = (TextView) getViewChild(convertView,R.id.teaching_time);
            tvTime.setText(mFacultyDataItem.getYear()+"年教龄");
            ImageView teachingIcon = (ImageView) getViewChild(convertView,R.id.teaching_icon);
            // Null or empty head-icon URLs skip Picasso and leave the row's image view as it is.
            if (!TextUtils.isEmpty(mFacultyDataItem.getHead_icon())) {
                Picasso.with(TeachingAchievementsList.this).load(mFacultyDataItem.getHead_icon()).into(teachingIcon);
            }
        }
    }
    @Override
    public void onFailure(String url, String msg) {

    }

    @Override
    public void onSuccess(String url, String content) {
        LogUtils.d("详情" + content);
        Gson gson = new Gson();
        mFacultyData = gson.fromJson(content, FacultyData.class);
        // The list is shown only when parsing produced an object whose r field is the string "1";
        // any other reply leaves the list unchanged.
        if (mFacultyData != null && "1".equals(mFacultyData.getR())) {
            myTeachingAdapter = new MyTeachingAdapter<FacultyDataItem>(this, mFacultyData.getDt());
            lvTeachingachievements.setAdapter(myTeachingAdapter);
        }
    }
}
