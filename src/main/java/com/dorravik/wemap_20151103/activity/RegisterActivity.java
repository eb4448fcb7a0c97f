/*
 * Registration screen with four text fields: account, email, password and confirmation. Text
 * watchers and focus listeners on the fields show or hide each field's clear icon and switch the
 * register button between a grey and a blue look. A register click is validated in onClick, then
 * onClickRegister posts the form to the server with FinalHttp. On a server success the callback
 * stores the returned account in App.mAccountBean and spUtil, and the onSuccess override records a
 * statistics event and opens SuccessYActivity. The views must be looked up in onCreate before
 * setListener runs, because setListener reads every field.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.AccountBean;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * Handles every click and focus change itself and dispatches on the view id, so each widget
 * registered with "this" must have a case below.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * These three views are filled by FinalActivity.initInjectedView in onCreate, and the click
     * attribute routes taps on the home icon to onClickHome by method name.
     */
    @ViewInject(id = R.id.actionbar_title)
    TextView mBarTitle;
    @ViewInject(id = R.id.actionbar_action)
    TextView mBarAction;
    @ViewInject(id = R.id.actionbar_home, click = "onClickHome")
    ImageView mBarHome;

    private EditText mAccount;
    private EditText mEmail;
    private EditText mPwd;
    private EditText mConfirmPwd;
    private Button mRegister;


    private TextView tv_button_sign_in;
    private ImageView image_zh;//清空账号图片
    private ImageView image_yx;//清空邮箱图片
    private ImageView image_pwd_mm;//清空密码图片
    private ImageView image_sign_in_eye_mm;//小眼睛密码图片
    private ImageView image_pwd_qrmm;//清空确认密码图片
    private ImageView image_sign_in_eye_qrmm;//小眼睛确认密码图片
    /**
     * True while the password is shown as plain text; each tap on the password eye icon flips it.
     */
    private boolean isEye = false;//判断小眼睛密码是否可见
    private boolean isEyes = false;//判断小眼睛确认密码是否可见
    /**
     * Account name from the latest submit attempt, set in onClickRegister and reported under key
     * "a" by sendLoginStatistics.
     */
    String cur = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Runs after setContentView so the annotated views can be found in the inflated layout;
        // initView then fills the remaining fields, and setListener must come after it.
        FinalActivity.initInjectedView(this);

        mBarTitle.setText(R.string.btn_regist);
        initView();//初始化控件

        setListener();//给控件设置监听

    }

    /**
     * Sets the starting button state from the current field contents; at first launch the fields
     * are normally empty, so the button gets the grey drawable and no click listener until the
     * watchers enable it.
     */
    private void setListener() {
//        监听按钮是否可以进行点击状态
        if (mEmail.getText().toString() != null && !mEmail.getText().toString().equals("")
                && mConfirmPwd.getText().toString() != null && !mConfirmPwd.getText().toString().equals("")
                && mAccount.getText().toString() != null && !mAccount.getText().toString().equals("")
                && !mPwd.getText().toString().equals("") && mPwd.getText().toString() != null){
            // Enabling always sets both the listener and the blue drawable, so the look and the
            // click behaviour change together.
            mRegister.setOnClickListener(this);
            mRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_bule));
        }else {
            mRegister.setOnClickListener(null);
            mRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_shape_mr));
        }
//        去登录
       tv_button_sign_in.setOnClickListener(this);
//        清空账号
        image_zh.setOnClickListener(this);
//        清空邮箱
        image_yx.setOnClickListener(this);
//        清空密码
        image_pwd_mm.setOnClickListener(this);
//        小眼睛密码
        image_sign_in_eye_mm.setOnClickListener(this);
//        清空确认密码
        image_pwd_qrmm.setOnClickListener(this);
//        小眼睛确认密码
        image_sign_in_eye_qrmm.setOnClickListener(this);
//        账号
        mAccount.setOnFocusChangeListener(this);
        // When the account text becomes empty, only the drawable turns grey and the clear icon
        // hides, while any click listener already attached stays in place. Otherwise the button is
        // enabled only if the other three fields are non-empty; for example, typing the first
        // character of the account while email and both passwords are filled turns it blue and
        // clickable.
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")){
//                    设置按钮为灰色不可点击状态
                    mRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_shape_mr));
                    if (!mAccount.hasFocus()){
                    }
                    image_zh.setVisibility(View.GONE);
                }else {
//                    判断其他文本框内容是否为空
                    if (mConfirmPwd.getText().toString() == null || mConfirmPwd.getText().toString().equals("")){

                    }else if (mEmail.getText().toString() == null || mEmail.getText().toString().equals("")){

                    }else if (mPwd.getText().toString().equals("") || mPwd.getText().toString() == null){

                    }else {
//                      设置按钮为蓝色可点击状态
                        mRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_bule));
                        mRegister.setOnClickListener(RegisterActivity.this);
                    }
                    image_zh.setVisibility(View.VISIBLE);
                }
            }
        });
//        邮箱
        mEmail.setOnFocusChangeListener(this);
        // Same pattern as the account watcher, but it checks confirmation, account and password,
        // and toggles the email clear icon.
        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")){
//                    设置按钮为灰色不可点击状态
                    mRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_shape_mr));
                    if (!mEmail.hasFocus()){
                    }
                    image_yx.setVisibility(View.GONE);
                }else {
//                    判断其他文本框内容是否为空
                    if (mConfirmPwd.getText().toString() == null ||mConfirmPwd.getText().toString().equals("")){

                    }else if (mAccount.getText().toString() == null || mAccount.getText().toString().equals("")){

                    }else if (mPwd.getText().toString().equals("") || mPwd.getText().toString() == null){

                    }else {
//                        设置按钮为蓝色可点击状态
                        mRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_bule));
                        mRegister.setOnClickListener(RegisterActivity.this);
                    }
                    image_yx.setVisibility(View.VISIBLE);
                }
            }
        });
//        密码
        mPwd.setOnFocusChangeListener(this);
        // Same pattern as the account watcher, but it checks confirmation, account and email, and
        // toggles the password clear icon.
        mPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")){
//                    设置按钮为灰色不可点击状态
                    mRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_shape_mr));
                    if (!mPwd.hasFocus()){
                    }
                    image_pwd_mm.setVisibility(View.GONE);
                }else {
//                    判断其他文本框内容是否为空
                    if (mConfirmPwd.getText().toString() == null || mConfirmPwd.getText().toString().equals("")){

                    }else if (mAccount.getText().toString() == null || mAccount.getText().toString().equals("")){

                    }else if (mEmail.getText().toString().equals("") || mEmail.getText().toString() == null){

                    }else {
//                        设置按钮为蓝色可点击状态
                        mRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_bule));
                        mRegister.setOnClickListener(RegisterActivity.this);
                    }
                    image_pwd_mm.setVisibility(View.VISIBLE);
                }
            }
        });
//        确认密码
        mConfirmPwd.setOnFocusChangeListener(this);
        // Same pattern as the account watcher, but it checks password, account and email, and
        // toggles the confirmation clear icon.
        mConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")){
//                    设置按钮为灰色不可点击状态
                    mRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_shape_mr));
                    if (!mConfirmPwd.hasFocus()){
                    }
                    image_pwd_qrmm.setVisibility(View.GONE);

                }else {
//                    判断其他文本框内容是否为空
                    if (mPwd.getText().toString() == null || mPwd.getText().toString().equals("")){

                    }else if (mAccount.getText().toString() == null || mAccount.getText().toString().equals("")){

                    }else if (mEmail.getText().toString().equals("") || mEmail.getText().toString() == null){

                    }else {
//                        设置按钮为蓝色可点击状态
                        mRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_bule));
                        mRegister.setOnClickListener(RegisterActivity.this);
                    }
                    image_pwd_qrmm.setVisibility(View.VISIBLE);
                }
            }
        });
    }

//    initView代码初始化
    private void initView() {
        tv_button_sign_in = (TextView)findViewById(R.id.tv_button_sign_in);
        mRegister = (Button)findViewById(R.id.register);
        image_zh = (ImageView)findViewById(R.id.image_zh);
        image_yx = (ImageView)findViewById(R.id.image_yx);
        image_pwd_mm = (ImageView)findViewById(R.id.image_pwd_mm);
        image_sign_in_eye_mm = (ImageView)findViewById(R.id.image_sign_in_eye_mm);
        image_pwd_qrmm = (ImageView)findViewById(R.id.image_pwd_qrmm);
        image_sign_in_eye_qrmm = (ImageView)findViewById(R.id.image_sign_in_eye_qrmm);
        // These ids must exist in activity_register; a missing one leaves the field null, and
        // setListener would then throw on its first access.
        mAccount = (EditText)findViewById(R.id.ed_account);
        mEmail = (EditText)findViewById(R.id.ed_email);
        mPwd = (EditText)findViewById(R.id.ed_pwd);
        mConfirmPwd = (EditText)findViewById(R.id.ed_confirm_pwd);
    }

    /**
     * Sends a "login" event to MobclickAgent with a one-entry map of "a" to the account in cur and
     * the fixed value 10000; it is called only from the onSuccess override.
     */
    private void sendLoginStatistics(){
        Map<String,String> map_value = new HashMap<String,String>();
        map_value.put("a", cur);
        int duration = 10000;
        MobclickAgent.onEventValue(this, "login", map_value, duration);
    }
    /**
     * Bound through the ViewInject click attribute on the home icon and simply closes the screen.
     */
    public void onClickHome(View v) {
        this.finish();
    }

    /**
     * Reached from onClick only after account, email and password checks have passed; it reads the
     * fields again, builds the request and sends it asynchronously.
     */
    public void onClickRegister() {
        String name = mAccount.getText().toString();
        String email = mEmail.getText().toString();
        String pwd = mPwd.getText().toString();
        String confirmPwd = mConfirmPwd.getText().toString();
        // Stored before the request so the statistics event sent after success reports this
        // account.
        this.cur = name;

        if (TextUtils.isEmpty(name) && !StringUtil.isPhoneNumber(name)) {
            showToast(R.string.toast_empty_name);
        } else if (TextUtils.isEmpty(email) && StringUtil.isEmail(email)) {
            showToast(R.string.toast_empty_email);
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.toast_empty_pwd);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            showToast(R.string.toast_empty_confirm_pwd);
        } else {
            // The waiting dialog is shown before the asynchronous post and is not closed in this
            // method.
            showTipsDialogs("提示","请稍等。。。");
            String url = "http://203.0.113.1:8899/ios/1/s1";
            AjaxParams params = new AjaxParams();
            // addParams from the base class adds shared parameters first; the form fields are then
            // put into the same AjaxParams.
            addParams(params);
            params.put("account", name);
            params.put("password", pwd);
            params.put("email", email);
            // The device's push registration ID is sent as push_id alongside the form values.
            params.put("push_id", JPushInterface.getRegistrationID(this));

            // isSuccess, root and message are read only after super.onSuccess(t) has run, since
            // they come from the Callback base class; a transport failure instead posts
            // ResultCode.FAILED to mHandler.
            Callback callback = new Callback(tag) {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    mHandler.sendEmptyMessage(ResultCode.FAILED);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.v(RegisterActivity.this.tag, "login info : " + t);
                    if (isSuccess) {
                        // Expects a JSON object under "account" in the parsed response, which Gson
                        // maps onto AccountBean through the TypeToken type.
                        JsonObject jsonObject = root.get("account").getAsJsonObject();
                        Gson gson = new Gson();
                        Type type = new TypeToken<AccountBean>() {
                        }.getType();
                        AccountBean account = gson.fromJson(jsonObject, type);

                        // The account becomes the app-wide App.mAccountBean, and its pwd is set
                        // from the password typed here rather than from the response.
                        App.mAccountBean = account;
                        App.mAccountBean.pwd = pwd;

                        // Persists the parsed account, so the saved data comes from the response
                        // and the pwd set above is not part of it.
                        spUtil.saveLoginInfo(account);

                        // Passes the same "1/s1" path that ends the request URL to the base
                        // class's success handling.
                        sendSuccess("1/s1");
                    } else {
                        // A server-side rejection passes the response message to sendAbnormal
                        // instead of storing anything.
                        sendAbnormal(message);
                    }
                }
            };
            // The post returns at once, and the callback above runs later when the response or
            // error arrives.
            new FinalHttp().post(url, params,callback);


        }
    }

    /**
     * Base-class success hook: it records the statistics event, shows a toast, opens
     * SuccessYActivity and finishes this screen so Back does not return to the form.
     */
    @Override
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        sendLoginStatistics();
        showToast("注册成功");
        Intent intent = new Intent(RegisterActivity.this,SuccessYActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Adds nothing beyond the base-class handling.
     */
    @Override
    public void onAbnormal() {
        super.onAbnormal();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
//            去登录
            case R.id.tv_button_sign_in:
                // Opens the login screen without finishing this one, so Back returns to the
                // registration form.
                Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(intent);
                break;
//            清空账号图片
            case R.id.image_zh:
                // Clearing the text fires the account watcher, which hides the clear icon and
                // greys the button.
                mAccount.setText("");
                break;
//            清空邮箱
            case R.id.image_yx:
                mEmail.setText("");
                break;
//            清空密码
            case R.id.image_pwd_mm:
                mPwd.setText("");
                break;
//            小眼睛密码
            case R.id.image_sign_in_eye_mm:
//                如果isEye为真密码可见
//                否则密码不可见
                if (isEye){
//                    设置为睁眼状态
                    image_sign_in_eye_mm.setImageResource(R.drawable.show_eyes_icon_s);
//                    设置密码不可见
                    mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // After setInputType changes, the selection is set to the text length so the
                    // caret stays at the end; with 8 characters it lands at index 8.
                    Spannable spanText = mPwd.getText();
                    Selection.setSelection(spanText,mPwd.getText().length());
//                    切换状态
                    isEye = !isEye;
                }else {
//                  设置为闭眼状态
                    image_sign_in_eye_mm.setImageResource(R.drawable.show_eyes_icon);
//                    设置密码可见
                    mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Spannable spanText = mPwd.getText();
                    Selection.setSelection(spanText,mPwd.getText().length());
//                    切换状态
                    isEye = !isEye;

                }
                break;
//            清空确认密码
            case R.id.image_pwd_qrmm:
                mConfirmPwd.setText("");
                break;
//             小眼睛确认密码
            case R.id.image_sign_in_eye_qrmm:
//                如果isEyes为真密码可见
//                否则密码不可见
                if (isEyes){
//                    设置为睁眼状态
                    image_sign_in_eye_qrmm.setImageResource(R.drawable.show_eyes_icon_s);
//                    设置密码不可见
                    mConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Spannable spanText = mConfirmPwd.getText();
                    Selection.setSelection(spanText,mConfirmPwd.getText().length());
//                    切换状态
                    isEyes = !isEyes;
                }else {
//                  设置为闭眼状态
                    image_sign_in_eye_qrmm.setImageResource(R.drawable.show_eyes_icon);
//                    设置确认密码可见
                    mConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Spannable spanText = mConfirmPwd.getText();
                    Selection.setSelection(spanText,mConfirmPwd.getText().length());
//                    切换状态
                    isEyes = !isEyes;

                }
                break;
            // Checks run in order and the first failure shows a toast: account non-empty and a
            // phone number, then email non-empty and valid, then password equal to confirmation,
            // then length. The length check is 6 to 16 inclusive, so "abc123" passes and a
            // 17-character password is rejected.
            case R.id.register:
                if (TextUtils.isEmpty(mAccount.getText().toString())) {
                    Toast.makeText(this, "账号格式不正确", Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.isPhoneNumber(mAccount.getText().toString())) {
                    Toast.makeText(this,"账号格式不正确",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mEmail.getText().toString()) ) {
                    Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.isEmail(mEmail.getText().toString())){
                    Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                } else if (mPwd.getText().toString().equals(mConfirmPwd.getText().toString())) {
                    // mPwd.length() is the length of the password text; both bounds are inclusive.
                    if (mPwd.length()>=6 && mPwd.length()<=16) {
                        onClickRegister();
                    } else {
                        Toast.makeText(this,"密码格式错误，请输入大于6位并小于16位密码",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,"两次密码不同",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * On gaining focus, a field's clear icon follows whether the field is empty. On losing focus
     * it is only hidden when the field is empty, so a filled field keeps its icon visible.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()){
            case R.id.ed_account:
                if (b){
                    if (mAccount.getText().toString().equals("")){
                        image_zh.setVisibility(View.GONE);
                    }else {
                        image_zh.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (mAccount.getText().toString().equals("")){
                        image_zh.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ed_email:
                if (b){
                    if (mEmail.getText().toString().equals("")){
                        image_yx.setVisibility(View.GONE);
                    }else {
                        image_yx.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (mEmail.getText().toString().equals("")){
                        image_yx.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ed_pwd:
                if (b){
                    if (mPwd.getText().toString().equals("")){
                        image_pwd_mm.setVisibility(View.GONE);
                    }else {
                        image_pwd_mm.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (mPwd.getText().toString().equals("")){
                        image_pwd_mm.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ed_confirm_pwd:
                if (b){
                    if (mConfirmPwd.getText().toString().equals("")){
                        image_pwd_qrmm.setVisibility(View.GONE);
                    }else {
                        image_pwd_qrmm.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (mConfirmPwd.getText().toString().equals("")){
                        image_pwd_qrmm.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }
}
