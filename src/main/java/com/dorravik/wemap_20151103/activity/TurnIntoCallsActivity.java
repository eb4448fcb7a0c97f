/*
 * Lets the user move money from their earnings into a watch's phone credit. It posts the account
 * id to fetch the device list, shows the devices in a single-choice list, caps the typed amount at
 * the earnings passed in the intent, and posts account, amount and device id as a transfer. Both
 * requests go through the inherited httpReques with this activity as listener, and onSuccess tells
 * the two replies apart by URL. The chosen device id is held in id, set either by a tap or by the
 * adapter preselecting the cached Device_id while isDevice is still true.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.NewBaseAdapter;
import com.dorravik.wemap_20151103.bean.ForgetPassword;
import com.dorravik.wemap_20151103.bean.TurnlntoData;
import com.dorravik.wemap_20151103.utils.ACache;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.KeybordUtils;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TurnIntoCallsActivity extends BaseActivity implements View.OnClickListener, HttpReques.HttpRequesListener{


    private ImageView actionbar_home;
    private TextView actionbar_title;
    private TextView tv_logout_turninto;
    private TextView income_amount;
    private ListView lvTurnintocalls;
    private TurnlntoData data;
    private MyRepaymentPlanAdapter<TurnlntoData.DtBean> adapter;
    private EditText et_input_money;
    /**
     * Earnings text from the "text" intent extra. The amount watcher also parses it as the upper
     * limit.
     */
    private String income = null;
    /**
     * Device id sent with the transfer. It stays null until a row is tapped or preselected, and
     * the submit button refuses to send while it is null.
     */
    private String id = null;
    /**
     * True until the user taps a row. While it is true, each row bind checks the cached Device_id
     * and marks the matching row; a tap turns that preselection off.
     */
    private boolean isDevice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.turnintocalls_layout);
        initView();//实例化控件
        setListener();//设置监听
        initData();//初始化数据
    }

    private void initData() {
        income = getIntent().getStringExtra("text");
        if(income!=null) {
            income_amount.setText("（我的收益："+income + "元）");
        }
        sendhttp();
    }

    private void setListener() {
        tv_logout_turninto.setOnClickListener(this);
        actionbar_home.setOnClickListener(this);
        httpReques.setHttpRequesListener(this);
        lvTurnintocalls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the tapped row and redraws the list so only that row shows the selected
                // icon. isDevice is cleared so the cached-device match stops re-marking its row
                // and overwriting id.
                adapter.setSelectedPosition(i);
                adapter.notifyDataSetInvalidated();
                id = data.getDt().get(i).getDevice_id();
                isDevice = false;
                Toast.makeText(TurnIntoCallsActivity.this,"----"+data.getDt().get(i).getDevice_id(),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Posts the transfer. et_input_money is read at send time, after onClick has checked that it
     * is at least 50.
     */
    private void sendHttpMoney(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id",userId);//用户名称
        params.addBodyParameter("money",et_input_money.getText().toString());
        params.addBodyParameter("device_id",id);
        httpReques.sendPost("http://203.0.113.10:8899/ios/36/s1",params,this);
    }

    /**
     * Requests the device list for the inherited userId; the reply reaches onSuccess, which builds
     * the adapter.
     */
    private void sendhttp() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account_id",userId);//用户名称
        httpReques.sendPost("http://203.0.113.10:8899/ios/4/s1",params,this);
    }

    private void initView() {
        actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        tv_logout_turninto = (TextView) findViewById(R.id.tv_logout_turninto);
        income_amount = (TextView) findViewById(R.id.income_amount);
        lvTurnintocalls = (ListView) findViewById(R.id.lv_turnintocalls);
        et_input_money = (EditText) findViewById(R.id.et_input_mony);
        et_input_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text counts as 0. Text that is not a number is cleared, and that setText
                // runs this watcher again with empty text.
                String text = editable.toString();
                double amount = 0;
                if(!TextUtils.isEmpty(text)){
                    try {
                        amount = Double.parseDouble(text);
                    } catch (NumberFormatException e) {
                        et_input_money.setText("");
                        return;
                    }
                }
                // An amount above the earnings is replaced by the earnings cut to a whole number.
                // With income "120.5", typing 130 or 120.8 sets "120", which runs this watcher
                // again and is then within the limit.
                double max = Double.parseDouble(income);
                LogUtils.d("i=="+amount+"---j=="+max);
                    if (amount > max) {
                        int whole = (int) max;
                        et_input_money.setText("" + whole);
                    }
            }
        });
        actionbar_title.setText("转入话费");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.actionbar_home:
                finish();
                break;
            // The checks run in order: a device is chosen, then the amount is non-empty and not
            // "0", then it is at least 50. "0.0" passes the second check but fails the third, and
            // only 50 or more is sent. The keyboard closes whichever branch runs.
            case R.id.tv_logout_turninto:
                if(id == null){
                    Toast.makeText(this,"请选择手表",Toast.LENGTH_SHORT).show();
                }else {
                    if(TextUtils.isEmpty(et_input_money.getText().toString()) || et_input_money.getText().toString().equals("0")){
                        Toast.makeText(this,"请输入金额",Toast.LENGTH_SHORT).show();
                    }else if(Double.parseDouble(et_input_money.getText().toString())<50){
                        Toast.makeText(this,"请输入金额大于等于50元",Toast.LENGTH_SHORT).show();
                    } else {
                        sendHttpMoney();
                    }
                }
                KeybordUtils.closeKeyboard(tv_logout_turninto,this);
                break;

        }

    }
    @Override
    public void onFailure(String url, String content) {

    }

    @Override
    public void onSuccess(String url, String content) {
        LogUtils.d("列表=="+content);
        Gson gson = new Gson();
        if(url.equals("http://203.0.113.10:8899/ios/36/s1")){
            ForgetPassword reply = gson.fromJson(content, ForgetPassword.class);
            if(reply.getR().equals("1")){
                Toast.makeText(this,""+reply.getMsg(),Toast.LENGTH_SHORT).show();
                finish();
            }else {
                Toast.makeText(this,""+reply.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }else {
            data = gson.fromJson(content, TurnlntoData.class);
            if (data.getR().equals("1")) {
                // A successful list reply replaces the adapter, so the selected position starts
                // again at -1, though id keeps its value.
                adapter = new MyRepaymentPlanAdapter<TurnlntoData.DtBean>(TurnIntoCallsActivity.this, data.getDt());
                lvTurnintocalls.setAdapter(adapter);
            }
        }
    }

    /**
     * Row adapter that keeps a single selected position. Rows are bound through onInitView, which
     * reads that position and the activity's isDevice and also writes id.
     */
    class MyRepaymentPlanAdapter<T> extends NewBaseAdapter<T>{

        public MyRepaymentPlanAdapter(Context mContex, List<T> mList) {
            super(mContex, mList);
        }
        private int selectedPosition = -1;  // 选中的位置

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
        @Override
        public int getContentView() {
            return R.layout.turnintocalls_item;
        }

        /**
         * Binds row p: name, SIM number and avatar, loaded with Picasso when a head-icon URL
         * exists. The selected row gets rb_x and the selected and pressed state; every other row
         * gets rb_q.
         */
        @Override
        public void onInitView(View view, int p) {
            String Device_id = ACache.get(TurnIntoCallsActivity.this).getAsString("Device_id");
            TurnlntoData.DtBean dtBean = (TurnlntoData.DtBean)getItem(p);
            final TextView tvText =(TextView) getViewChild(view, R.id.tv_name_turnlnto);
            tvText.setText(dtBean.getNick_name());
            TextView tvText2 =(TextView) getViewChild(view, R.id.tv_phone_turnlnto);
            tvText2.setText(dtBean.getSim_mobile());
            final ImageView iv_imag = (ImageView) getViewChild(view, R.id.iv_imag);
            ImageView imag = (ImageView) getViewChild(view, R.id.imag_hond_turnlnto);
            // 有头像地址时加载网络头像，否则显示默认头像
            if (!TextUtils.isEmpty(dtBean.getHead_icon())) {
                Picasso.with(TurnIntoCallsActivity.this).load(dtBean.getHead_icon()).into(imag);
            } else {
                imag.setImageDrawable(getResources().getDrawable(R.drawable.default_hend_icon));
            }
            if (p % 2 == 0) { // 单数行背景
                if (selectedPosition == p) {
                    view.setSelected(true);
                    view.setPressed(true);
                    iv_imag.setImageResource(R.drawable.rb_x);
                } else {
                    view.setSelected(false);
                    view.setPressed(false);
                    iv_imag.setImageResource(R.drawable.rb_q);
                }
            } else {
                if (selectedPosition == p) {
                    view.setSelected(true);
                    view.setPressed(true);
                    iv_imag.setImageResource(R.drawable.rb_x);
                } else {
                    view.setSelected(false);
                    view.setPressed(false);
                    iv_imag.setImageResource(R.drawable.rb_q);
                }
            }
            if(isDevice){
                // Device_id comes from ACache under the key "Device_id". This match runs after the
                // selection styling, so it replaces the unselected icon set above for the cached
                // row and writes that row's id, letting the submit button work without a tap.
                if (Device_id.equals(dtBean.getDevice_id())){
                    id = Device_id;
                    view.setSelected(true);
                    view.setPressed(true);
                    iv_imag.setImageResource(R.drawable.rb_x);
                }
            }
        }
    }
}
