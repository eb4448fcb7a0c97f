/*
 * Shows the notification list: loadData requests messages for a category, replaces messageList
 * with the parsed dt array and hands it to MessageAdapter, and onSuccess(String) refreshes the
 * list view. The activity registers with the default EventBus in onCreate and unregisters in
 * onDestroy; while registered, every MessageEvent reloads all categories. Tapping a row opens that
 * message on one of two map screens, chosen by the inherited lang value.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.MessageAdapter;
import com.dorravik.wemap_20151103.bean.MessageBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.event.MessageEvent;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 消息通知页面
 */
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(click = "onClickHome", id = R.id.actionbar_home)
    ImageView mBarHome;

    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;

    @ViewInject(id = R.id.messagelist)
    ListView mMessageListView;

    private PopupWindow mPopupMenu;

    /**
     * Category ids sent as cate_id; this class only ever requests TYPE_CATE_ALL.
     */
    private static final String TYPE_CATE_ALL = "0";
    private static final String TYPE_CATE_FENCE = "1";
    private static final String TYPE_CATE_POWER = "2";
    private static final String TYPE_CATE_WATCH = "3";

    MessageAdapter mAdapter = null;

    ArrayList<MessageBean> messageList = new ArrayList<MessageBean>();

    private String currentCateId = TYPE_CATE_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        FinalActivity.initInjectedView(this);
        mBarTitle.setText("消息通知");

        mAdapter = new MessageAdapter(MessageActivity.this);
        mMessageListView.setAdapter(mAdapter);
        mMessageListView.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
        loadData(TYPE_CATE_ALL);
    }

    public void setLineVISIBLE() {
        findViewById(R.id.view_line).setVisibility(View.VISIBLE);
    }

    public void onClickHome(View v) {
        finish();
    }

    /**
     * Shows the wait dialog and requests category cateId for userId. A non-null dt list replaces
     * messageList in place and reports "4/s1"; a null list reports empty and leaves the previous
     * rows untouched. Failure posts ResultCode.FAILED to mHandler.
     */
    public synchronized void loadData(String cateId) {
        showTipsDialogs("提示", "请稍等。。。");
        AjaxParams params = new AjaxParams();

        addParams(params);

        params.put("account_id", userId);
        params.put("cate_id", cateId);

        Callback callback = new Callback(
                tag) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mHandler.sendEmptyMessage(ResultCode.FAILED);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.v(MessageActivity.this.tag, "info : " + t);
                if (isSuccess) {
                    JsonArray jsonArrayStr = root.get("dt").getAsJsonArray();
                    Gson gson = new Gson();
                    List<MessageBean> list = gson.fromJson(jsonArrayStr,
                            new TypeToken<List<MessageBean>>() {
                            }.getType());

                    if (list != null) {
                        messageList.clear();
                        messageList.addAll(list);
                        // onItemClick reads messageList by position, so its order must match the
                        // rows the adapter shows.
                        mAdapter.setDataList(messageList);

                        sendSuccess("4/s1");
                    } else {
                        sendEmpty();
                    }

                } else {
                    sendAbnormal(message);
                }
            }

        };

        new FinalHttp().get("http://203.0.113.1:8899/ios/9/s1",
                params, callback);
    }

    /**
     * Redraws the list once a load has reported success.
     */
    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread, so the reload may
     * touch views; each MessageEvent reloads every category.
     */
    public void onEventMainThread(MessageEvent event) {
        loadData(TYPE_CATE_ALL);
    }

    /**
     * A lang of exactly "zh" opens MessageMapActivity; any other value, null included, opens
     * MessageGeoMapActivity, each given the tapped MessageBean as the messageBean extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (!"zh".equals(lang)) {
            Intent intent = new Intent(MessageActivity.this,
                    MessageGeoMapActivity.class);
            intent.putExtra("messageBean", messageList.get(position));
            startActivity(intent);
        } else {
            Intent intent = new Intent(MessageActivity.this,
                    MessageMapActivity.class);
            intent.putExtra("messageBean", messageList.get(position));
            startActivity(intent);
        }

    }

}
