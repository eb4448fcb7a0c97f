/*
 * Lists result videos for one organization: initData takes the "id" extra and posts it with the
 * account id, and onSuccess parses the reply into mVideoData. When its r is "1" the dt list backs
 * the ListView through MyFacultyAdapter, and tapping a row opens WebViewActivity on that item's
 * link. The click listener and the adapter read the same mVideoData list, so list positions and
 * data indexes line up.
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
import com.dorravik.wemap_20151103.bean.VideoData;
import com.dorravik.wemap_20151103.bean.VideoDataItem;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FacultyList extends BaseActivity implements View.OnClickListener, HttpReques.HttpRequesListener {
    private ImageView actionbar_home;
    private TextView actionbar_title;
    private ListView lvFaculty;
    private MyFacultyAdapter<VideoDataItem> myFacultyAdapter;
    /**
     * Last parsed reply; the item click listener indexes its dt list by row position.
     */
    private VideoData mVideoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faculty_layout);
        initView();
        setListener();
        initData();
    }

    private void initData() {
        actionbar_title.setText("学员成果");
        // The "id" extra is sent unchanged as the org_id body parameter.
        String id = getIntent().getStringExtra("id");
        sendHttp(id);
    }

    private void sendHttp(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id", App.mAccountBean.account_id);
        params.addBodyParameter("org_id", id);
        httpReques.sendPost("http://203.0.113.1:8899/ios/32/s1", params, this);
    }

    private void setListener() {
        actionbar_home.setOnClickListener(this);
        httpReques.setHttpRequesListener(this);
        // Rows only exist after onSuccess sets an adapter built from mVideoData.getDt(), so a
        // click always finds mVideoData set and the position within range.
        lvFaculty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showVideo(mVideoData.getDt().get(position).getLink());

            }
        });
    }

    private void initView() {
        actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        lvFaculty = (ListView) findViewById(R.id.lv_faculty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home:
                finish();
                break;
        }
    }

    @Override
    public void onFailure(String url, String msg) {

    }

    /**
     * The reply is parsed into mVideoData before r is checked; on any r other than "1" no adapter
     * is set and the list stays empty.
     */
    @Override
    public void onSuccess(String url, String content) {
        LogUtils.d("详情" + content);
        Gson gson = new Gson();
        mVideoData = gson.fromJson(content, VideoData.class);
        if (mVideoData.getR().equals("1")) {
            myFacultyAdapter = new MyFacultyAdapter<>(this, mVideoData.getDt());
            lvFaculty.setAdapter(myFacultyAdapter);
        }

    }

    /**
     * Hands the link to WebViewActivity under the "URL" key.
     */
    public void showVideo(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * Row binding over the generic NewBaseAdapter: getContentView names the row layout and
     * onInitView fills one row, with each item cast to VideoDataItem.
     */
    class MyFacultyAdapter<T> extends NewBaseAdapter<T> {

        /**
         * 带数据的构造方法
         * @param context 上下文
         * @param data    数据
         */
        public MyFacultyAdapter(Context context, List<T> data) {
            super(context, data);
        }

        /**
         * 具体布局文件 id
         * @return item布局文件
         */
        @Override
        public int getContentView() {
            return R.layout.faculty_layout_item;
        }

        /**
         * 控件加载
         * @param convertView 缓存
         * @param position    位置
         */
        @Override
        public void onInitView(View convertView, int position) {
            VideoDataItem mVideoDataItem = (VideoDataItem) getItem(position);
            ImageView icon = (ImageView) getViewChild(convertView, R.id.ficulty_icon);
            // An empty image URL skips the Picasso load, leaving whatever the icon view already
            // shows.
            if(!TextUtils.isEmpty(mVideoDataItem.getImg())){
                Picasso.with(FacultyList.this).load(mVideoDataItem.getImg()).into(icon);
            }
            TextView title = (TextView) getViewChild(convertView, R.id.ficulty_title);
            title.setText(mVideoDataItem.getTitle());
            TextView tvReferred_to = (TextView) getViewChild(convertView, R.id.ficulty_referred_to);
            // The item's desc text goes into the referred_to view under the title.
            tvReferred_to.setText(mVideoDataItem.getDesc());
        }
    }

}
