/*
 * Static guide screen: onCreate inflates the layout, looks up the views, wires the back icon to
 * finish, and fills the title and a fixed multi-line text about earnings and how withdrawals are
 * requested.
 */
package com.dorravik.wemap_20151103.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;

/**
 * 收益指南页面
 */
public class RevenueGuideActivity extends BaseActivity implements View.OnClickListener{
    private ImageView actionbar_home;//返回按钮
    private TextView actionbar_title;//收益指南标题
    private TextView content_revenue;//收益指南内容
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revenue_guide_layout);
        // initView must run first, because setListener and initData both use the fields it
        // assigns.
        initView();
        setListener();
        initData();
    }

    //    设置标题和说明内容
    private void initData() {
        actionbar_title.setText("收益指南");
        // The guide text is hard-coded, with \n separating the numbered questions and their
        // answers.
        String str = "收益指南说明\n1、收益是什么？\n   收益就是通过推荐好友使用星辰智能手表所获得本公司品牌推广话费返利收益！\n2、如何赚取更多收益？\n   通过推荐好友扫一扫自己的推荐二维码下单成功后就可以获得45元/个的话费返利收益！\n3、收益的提现的步骤？\n   （1）收益提现需要进行提现申请！\n   （2）提现金额每次累计达到100元以上即可申请体现！\n   （3）提现申请通过后将由线下客服联系登记核对用户信息后方可提现！ ";
        content_revenue.setText(str);
    }

    private void setListener() {
        actionbar_home.setOnClickListener(this);
    }

    private void initView() {
        actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        content_revenue = (TextView) findViewById(R.id.content_revenue);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The back icon is the only registered view, so this is the only case handled.
            case R.id.actionbar_home:
                this.finish();
                break;
        }
    }
}
