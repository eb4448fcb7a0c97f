/*
 * Shows a paged list of education organizations fetched by POST, filtered by a category tab and by
 * an organization type picked in a side drawer. Tab clicks and grid picks go through setClickData,
 * which stores the category, type and page and sends a new request. Pull-to-refresh and load-more
 * move initPage and request again. Both endpoints answer through onSuccess and onFailure, which
 * tell them apart by URL and either build the type grid or replace or extend activityBaseList, the
 * list the inner adapter reads directly. Tapping a row opens the details screen with that
 * organization's name and id.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.GridViewSim;
import com.dorravik.wemap_20151103.adapter.NewBaseAdapter;
import com.dorravik.wemap_20151103.bean.Dt;
import com.dorravik.wemap_20151103.bean.EducationData;
import com.dorravik.wemap_20151103.bean.EducationListData;
import com.dorravik.wemap_20151103.bean.RequestOrganizationType;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.widget.refresh.PullToRefreshLayout;
import com.dorravik.wemap_20151103.widget.refresh.PullableListView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EducationActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener, HttpReques.HttpRequesListener {
    private ImageView actionbarHome;
    private TextView all;
    private TextView recommend;
    private TextView free_experience;
    private TextView actionbarTitle;
    private TextView all_line;
    private TextView recommend_line;
    private TextView free_experience_line;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView lvEducationList;
    /**
     * Set true by every successful list response; onLoadMore reads it to finish the load-more
     * indicator as SUCCEED and then clears it.
     */
    private boolean isMark = false;
    /**
     * Same pattern as isMark, but read by onRefresh to choose SUCCEED or FAIL for the refresh
     * indicator.
     */
    private boolean isDropDown = false;
    private List<EducationData> activityBaseList = new ArrayList<>();
    /**
     * Zero-based page sent as cur_page. A page of 0 makes a successful response replace the list;
     * any higher page appends to it.
     */
    private int initPage = 0;
    /**
     * Sent as org_type. It is 0 unless a grid item in the drawer was picked, in which case it
     * holds that item's parsed id.
     */
    private int type = 0;
    /**
     * Sent as cate_id. The tabs set it to 0 for all, 1 for recommend and 2 for free experience.
     */
    private int cata = 0;
    private MyEducationAdapter<EducationData> mEducationAdapter;
    private EducationListData mEducationListData = null;
    private GridView gridview;
    private TextView actionbarAction;
    private DrawerLayout drawerlayout;
    LinearLayout id_drawer;
    private GridViewSim mTypeAdapter;
    /**
     * True only while the "all" tab is selected. A grid pick then replaces that tab's label with
     * the picked type's text.
     */
    private boolean isAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.education_layout);
        // Views must be found before setListener attaches handlers to them, and initData needs
        // both.
        initview();
        setListener();

        initData();
    }

    private void initData() {
        // Load-more stays off until a successful response has put more than one item in the list.
        lvEducationList.setPullLoadEnable(false);
        getHttpData("" + cata, "" + type, "" + initPage);
    }

    private void setListener() {
        actionbarAction.setOnClickListener(this);
        all.setOnClickListener(this);
        recommend.setOnClickListener(this);
        free_experience.setOnClickListener(this);
        actionbarHome.setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
        httpReques.setHttpRequesListener(this);
        id_drawer.setOnClickListener(this);

        lvEducationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EducationActivity.this, EducationDetailsActivity.class);
                // Positions map straight into activityBaseList because the adapter is built over
                // that same list.
                intent.putExtra("title", activityBaseList.get(position).getOrg_name());
                intent.putExtra("orgId", activityBaseList.get(position).getOrg_id());
                startActivity(intent);
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView text = (TextView) view.findViewById(R.id.item_text);
                Toast.makeText(EducationActivity.this, "text=" + text.getText(), Toast.LENGTH_SHORT).show();
                if (isAll) {
                    all.setText(text.getText());
                }

                // Keeps the current category, restarts at page 0 and uses the clicked item's id as
                // the type. A non-numeric id makes Integer.parseInt throw NumberFormatException.
                setClickData(cata, 0, Integer.parseInt(((Dt) mTypeAdapter.getItem(position)).getId()));
                drawerlayout.closeDrawer(Gravity.END);
            }
        });
    }

    private void initview() {
        id_drawer = (LinearLayout) findViewById(R.id.id_drawer);
        gridview = (GridView) findViewById(R.id.gridview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullTo_refreshLayout);
        lvEducationList = (PullableListView) findViewById(R.id.lv_education_list);
        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        actionbarHome = (ImageView) findViewById(R.id.actionbar_home);
        all = (TextView) findViewById(R.id.all);
        recommend = (TextView) findViewById(R.id.recommend);
        free_experience = (TextView) findViewById(R.id.free_experience);
        all_line = (TextView) findViewById(R.id.all_line);
        recommend_line = (TextView) findViewById(R.id.recommend_line);
        free_experience_line = (TextView) findViewById(R.id.free_experience_line);
        actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
        actionbarAction = (TextView) findViewById(R.id.actionbar_action);
        // The drawer is locked closed below, so this action button is the only way to open it.
        actionbarAction.setText("筛选");
        actionbarTitle.setText("教育");
        // LOCKED_CLOSED blocks opening the drawer by swipe, while openDrawer calls from code still
        // work.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {


            }

            @Override
            public void onDrawerClosed(View drawerView) {


            }
        });

    }

    /**
     * Dropping the adapter makes the next successful list response create a new adapter and call
     * setAdapter, which redraws the list from the top. setSelection(0) scrolls back up right away.
     */
    private void setClickData(int newCata, int newPage, int newType) {
        mEducationAdapter = null;
        type = newType;
        initPage = newPage;
        cata = newCata;
        lvEducationList.setSelection(0);
        getHttpData("" + cata, "" + type, "" + initPage);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                // Each tab sets the category and resets the type and page to 0. For example,
                // recommend sends cate_id 1, org_type 0, cur_page 0.
                isAll = true;
                replaceColor(all_line, all);
                setClickData(0, 0, 0);
                break;
            case R.id.recommend:
                isAll = false;
                replaceColor(recommend_line, recommend);
                setClickData(1, 0, 0);
                break;
            case R.id.free_experience:
                isAll = false;
                replaceColor(free_experience_line, free_experience);
                setClickData(2, 0, 0);
                break;
            case R.id.actionbar_home:
                finish();
                break;
            case R.id.actionbar_action:
                // The type list is requested each time the drawer opens. Its response builds the
                // grid adapter in onSuccess.
                sendHttp();
                drawerlayout.openDrawer(Gravity.END);
                break;

        }
    }

    private void sendHttp() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id", App.mAccountBean.account_id);
        httpReques.sendPost("http://203.0.113.10:8899/ios/30/s1", params, this);
    }

    /**
     * Every underline and label is reset to the default colours before the chosen pair is
     * highlighted, so exactly one tab looks selected.
     */
    private void replaceColor(TextView textViewLine, TextView textView) {
        all_line.setBackgroundColor(getResources().getColor(R.color.white));
        recommend_line.setBackgroundColor(getResources().getColor(R.color.white));
        free_experience_line.setBackgroundColor(getResources().getColor(R.color.white));
        textViewLine.setBackgroundColor(getResources().getColor(R.color.background_tab_top_dark));
        all.setTextColor(getResources().getColor(R.color.gray_1));
        recommend.setTextColor(getResources().getColor(R.color.gray_1));
        free_experience.setTextColor(getResources().getColor(R.color.gray_1));
        textView.setTextColor(getResources().getColor(R.color.background_tab_top_dark));
    }

    /**
     * All values go as string body parameters. The account, device and location come from static
     * App state, which must already be filled in when this runs.
     */
    private void getHttpData(String cata, String type, String page) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id", App.mAccountBean.account_id);
        params.addBodyParameter("device_id", App.mAccountBean.device_id);
        params.addBodyParameter("lonlat", App.curDevice.location.lonlat);
        params.addBodyParameter("org_type", type);
        params.addBodyParameter("cate_id", cata);
        params.addBodyParameter("cur_page", page);

        httpReques.sendPost("http://203.0.113.10:8899/ios/28/s1", params, this);

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 0, so a successful response replaces the list instead
        // of appending to it.
        initPage = 0;
        LogUtils.d("onRefresh==" + initPage);
        getHttpData("" + cata, "" + type, "" + initPage);
        // The indicator is finished at once, from a flag that only an earlier successful list
        // response sets. Clearing the flag means the next pull needs another success to report
        // SUCCEED.
        if (isDropDown) {
            isDropDown = false;
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        }
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request. onFailure, or an empty response in onSuccess,
        // steps it back so the same page is asked for again.
        initPage++;
        LogUtils.d("onLoadMore==" + initPage);
        getHttpData("" + cata, "" + type, "" + initPage);
        if (isMark) {
            isMark = false;
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        }
    }

    @Override
    public void onFailure(String url, String msg) {
        // A failure on page 0 ends the refresh indicator. Load-more is enabled only if items are
        // already shown.
        if (initPage == 0) {
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            if (activityBaseList.size() > 0) {
                lvEducationList.setPullLoadEnable(true);
            } else {
                lvEducationList.setPullLoadEnable(false);
            }
        } else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            // Undoes the increment from onLoadMore. For example, a failure on page 2 puts initPage
            // back to 1, so the next load-more asks for page 2 again.
            initPage--;
        }
    }

    @Override
    public void onSuccess(String url, String content) {
        LogUtils.d(content);
        Gson gson = new Gson();
        // The two endpoints are told apart by a substring of the request URL: 30/s1 returns
        // organization types and 28/s1 returns the list.
        if (url.contains("30/s1")) {//类型
            RequestOrganizationType mRequestOrganizationType = gson.fromJson(content, RequestOrganizationType.class);
            // Only an r value of "1" counts as success. Otherwise the grid keeps its old adapter,
            // or has none.
            if (mRequestOrganizationType.getR().equals("1")) {
                mTypeAdapter = new GridViewSim(this, mRequestOrganizationType.getDt());
                gridview.setAdapter(mTypeAdapter);
            }

        } else if (url.contains("28/s1")) {//教育列表

            // An empty body or the literal text "null" counts as no data. The page is stepped
            // back, but never below 0.
            if (TextUtils.isEmpty(content) || content.equals("null")) {
                if (initPage > 0) {
                    initPage--;
                }
            } else {
                mEducationListData = gson.fromJson(content, EducationListData.class);

                // The empty-page notice is shown before the r check, so it appears whatever r is.
                if (mEducationListData.getDt().size() == 0) {
                    Toast.makeText(EducationActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }

                if (mEducationListData.getR().equals("1")) {
                    isMark = true;
                    isDropDown = true;
                    // Page 0 replaces the list and later pages append. For example, 10 items on
                    // page 0 followed by 10 on page 1 leaves 20 rows.
                    if (initPage == 0) {
                        activityBaseList.clear();
                        activityBaseList.addAll(mEducationListData.getDt());
                    } else {
                        activityBaseList.addAll(mEducationListData.getDt());
                    }
                    // Load-more is enabled once the list holds more than one item. It is never
                    // turned back off here.
                    if (activityBaseList.size() > 1) {
                        lvEducationList.setPullLoadEnable(true);
                    }
                    // A null adapter, either at first load or after setClickData, is created and
                    // attached. Otherwise the shared list has already changed and a notify
                    // refreshes the rows.
                    if (mEducationAdapter == null) {
                        mEducationAdapter = new MyEducationAdapter<>(this, activityBaseList);
                        lvEducationList.setAdapter(mEducationAdapter);
                    } else {
                        mEducationAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class MyEducationAdapter<T> extends NewBaseAdapter<T> {
        public MyEducationAdapter(Context context, List<T> list) {
            super(context, list);
        }

        @Override
        public int getContentView() {
            return R.layout.my_education_adapter_item;
        }

        @Override
        public void onInitView(View view, int position) {
            // Reads the activity's activityBaseList rather than a list of its own. This works
            // because the adapter is constructed over that same list.
            EducationData listItems = activityBaseList.get(position);
            TextView tvTitleName = (TextView) getViewChild(view, R.id.tv_title_name);
            tvTitleName.setText(listItems.getOrg_name());
            TextView tvAddressEducation = (TextView) getViewChild(view, R.id.tv_address_education);
            tvAddressEducation.setText(listItems.getOrg_address());
            TextView tvDistanceEducation = (TextView) getViewChild(view, R.id.tv_distance_education);
            tvDistanceEducation.setText(listItems.getDistance());
            RatingBar ratingbar = (RatingBar) getViewChild(view, R.id.ratingbar);
            // org_level is parsed as a float for the star rating. A non-numeric value throws
            // NumberFormatException.
            ratingbar.setRating(Float.parseFloat(listItems.getOrg_level()));
            ImageView imag_hand_education = (ImageView) getViewChild(view, R.id.imag_hand_education);
            // Picasso is only called when a logo URL is present, so rows without one keep whatever
            // image the layout or a recycled view already shows.
            if (!TextUtils.isEmpty(listItems.getOrg_logo())) {
                Picasso.with(EducationActivity.this).load(listItems.getOrg_logo()).into(imag_hand_education);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the drawer content is visible, Back closes the drawer and consumes the event
        // instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && id_drawer.isShown()) {
            drawerlayout.closeDrawer(Gravity.END);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
