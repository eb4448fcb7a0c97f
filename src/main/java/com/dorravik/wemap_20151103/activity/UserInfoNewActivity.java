/*
 * Shows the signed-in account's profile (login name, nickname, mobile, email and avatar) and sends
 * taps to the screens that edit them. Views are bound by afinal's @ViewInject annotations when
 * onCreate calls FinalActivity.initInjectedView, which also links each click attribute to the
 * public method of that name. Fields are refilled from spUtil.getUserInfo() on every onResume, so
 * values saved by the edit screens appear when the user comes back. The avatar screen is started
 * for a result, and the image URL it returns is loaded into the picture view.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.AccountBean;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人信息界面
 */
public class UserInfoNewActivity extends BaseActivity{


    @ViewInject(id=R.id.actionbar_title)
    TextView mBarTitle;
    /**
     * The click string must match a public method taking a View; renaming onClickHome without
     * changing this string breaks the link.
     */
    @ViewInject(click = "onClickHome",id= R.id.actionbar_home)
    ImageView mBarHome;
    @ViewInject(id=R.id.actionbar_action)
    TextView mBarAction;

    @ViewInject(click="onClickProfile",id=R.id.imag_profile_picture)
    ImageView imagProfilePicture;
    @ViewInject(id = R.id.item_login_name)
    RelativeLayout mItemLoginName;
    @ViewInject(id = R.id.login_name)
    TextView tvLoginName;
    @ViewInject(id = R.id.user_name)
    TextView tvUserName;
    @ViewInject(click = "onClickUserName",id = R.id.item_user_name)
    RelativeLayout mItemUserName;
    @ViewInject(id = R.id.user_phone)
    TextView tvUserPhone;
    @ViewInject(click = "onClickUserPhone",id = R.id.item_user_phone)
    RelativeLayout mItemUserPhone;
    @ViewInject(id = R.id.user_email)
    TextView tvUserEmail;
    @ViewInject(click = "onClickUserEmail",id = R.id.item_user_email)
    RelativeLayout mItemUserEmail;

    /**
     * Request code passed by onClickProfile to startActivityForResult and checked again in
     * onActivityResult.
     */
    public static final int ADD_IMAG = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_new);

        // Must follow setContentView, because injection looks up these ids in the inflated layout;
        // before this call every annotated field is null.
        FinalActivity.initInjectedView(this);

        mBarTitle.setText("个人信息");
    }


    /**
     * If getUserInfo returns null, every view keeps the text it already had and no image is
     * loaded.
     */
    public void initData() {
        AccountBean account = spUtil.getUserInfo();
        if (account != null){
            tvLoginName.setText(account.user_name);
            tvUserName.setText(account.nick_name);
            tvUserPhone.setText(account.mobile);
            tvUserEmail.setText(account.email);

            // A null or empty head_icon skips Picasso, so the view keeps whatever image it already
            // shows.
            if(!TextUtils.isEmpty(account.head_icon)){
                Picasso.with(this).load(account.head_icon).into(imagProfilePicture);
            }

        }

    }

    public void onClickHome(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onResume runs right after a result is delivered, and initData then loads the stored
        // head_icon over this one whenever the stored value is non-empty.
        if(requestCode == ADD_IMAG && resultCode == RESULT_OK){
                String headIcon = data.getStringExtra("head_icon");
                Picasso.with(this).load(headIcon).into(imagProfilePicture);
        }
    }



    public void onClickProfile(View v){
        Intent intent = new Intent(this,AvatarSelectTheInterfaceActivity.class);
        // Puts a fixed marker string under the key "USER" for the avatar screen to read.
        intent.putExtra("USER","USERINFONEW");
        startActivityForResult(intent,ADD_IMAG);
    }

    public void onClickUserName(View v){
        // Each edit handler passes a field key ("name", "mobile" or "email") as "title" and the
        // text currently shown as "value"; none waits for a result, so the new values appear only
        // through initData on resume.
        Intent intent = new Intent(this,ModifyUserInfoActivity.class);
        intent.putExtra("title","name");
        intent.putExtra("value",tvUserName.getText().toString());
        startActivity(intent);
    }

    public void onClickUserPhone(View v){
        Intent intent = new Intent(this,ModifyUserInfoActivity.class);
        intent.putExtra("title","mobile");
        intent.putExtra("value",tvUserPhone.getText().toString());
        startActivity(intent);
    }

    public void onClickUserEmail(View v){
        Intent intent = new Intent(this,ModifyUserInfoActivity.class);
        intent.putExtra("title","email");
        intent.putExtra("value",tvUserEmail.getText().toString());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("tag","onResume--------------");
       initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("tag","onPause--------------");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("tag","onDestroy--------------");
    }

}
