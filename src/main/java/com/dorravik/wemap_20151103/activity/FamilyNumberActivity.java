/*
 * Shows and edits six family-number slots for the current device, first filling them from the
 * server and later uploading them as JSON. Both requests go through sendHttpFamily to one endpoint
 * and differ only by cate_id: ZERO loads and ONE uploads. Both replies arrive in the same
 * onSuccess, and isFlag tells them apart. Edits change the shared mFamily list in place and set
 * str_as to "a". The home button and the back key then ask before leaving. Submitting serializes
 * the whole list, and a successful upload closes the screen.
 */
package com.dorravik.wemap_20151103.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.ListViewAdapter;
import com.dorravik.wemap_20151103.bean.FamilyNumberList;
import com.dorravik.wemap_20151103.bean.FamilyNumberListData;
import com.dorravik.wemap_20151103.bean.Qset;
import com.dorravik.wemap_20151103.utils.HttpReques;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.widget.CustomDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FamilyNumberActivity extends BaseActivity implements HttpReques.HttpRequesListener, View.OnClickListener {
    
    private TextView actionbar_action;
    private ImageView actionbar_home;
    private TextView actionbar_title;
    private ListView lvContact; 
    private RelativeLayout rlAddAContact; 
    private List<Qset> mList;   
    private ListViewAdapter mAdapter = null;
    /**
     * Holds the six-slot list that the adapter renders, that the edit methods change in place, and
     * that submit serializes.
     */
    private FamilyNumberListData mFamily = null;//亲情号码
    /**
     * Set in onClick just before an upload, and read by sendHttpFamily only when the type is ONE.
     */
    private String family_num;    //亲情号码 
    public final static  int ADD_ACONTACT_REQUEST_CODE = 1;
    private String ZERO = "0"; //家人亲情号码下载
    private String ONE = "1"; //家人亲情号码上传    
    private String TWO = "2";
    private String THREE = "3";   
    /**
     * Becomes true only when submit is pressed, so onSuccess can tell the upload reply from the
     * initial load reply.
     */
    private boolean isFlag = false;   
    /**
     * Set to "a" by onActivityResult, deleteItemContacts and sosItemContacts, and reset to "s"
     * only after a successful upload.
     */
    private String str_as = "s"; //标志 "s"为已保存，"a"为有未保存的修改，需要显示保存dialog
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_layout);
        // Views are looked up before setListener attaches handlers to them, and initData goes last
        // because its request needs the listener and the list in place.
        initView();
        setListener();
        initData();   
    }   
    @Override
    protected void onResume() {
        super.onResume();
           
    } 
    private void setListener() {
        httpReques.setHttpRequesListener(this); 
        actionbar_home.setOnClickListener(this); 
        actionbar_action.setOnClickListener(this);
    } 
    
    private void initData() { 
        actionbar_action.setText("提交"); 
        mFamily = new FamilyNumberListData(); 
        mList = new ArrayList<Qset>();
        // Fixes the list at six empty Qset slots, which the server data overwrites by index and
        // which deletion keeps at six.
        for (int i = 0; i <6; i++) { 
             mList.add(new Qset());
           
        }  
        mFamily.setFamily_num(mList);
        // Loads the saved numbers, and the reply lands in onSuccess with isFlag still false.
        sendHttpFamily(ZERO);
    }
    private void initView() { 
        lvContact = (ListView) findViewById(R.id.lv_contact); 
        actionbar_title = (TextView) findViewById(R.id.actionbar_title); 
        actionbar_action = (TextView) findViewById(R.id.actionbar_action);  
        lvContact.setDivider(new ColorDrawable(Color.GRAY)); 
        lvContact.setDividerHeight(1);  
        actionbar_home = (ImageView) findViewById(R.id.actionbar_home);  
        actionbar_title.setText("亲情号码");
    }
    
    @Override
    public void onFailure(String url, String msg) { 
        LogUtils.d("亲情 "+msg+"url=="+url);
    }
    @Override
    public void onSuccess(String url, String content) {  
        LogUtils.d("亲情 "+content);
        Gson gson = new Gson(); 
        // Download and upload replies are parsed into the same FamilyNumberList shape.
        FamilyNumberList mFamilyNumberList = gson.fromJson(content, FamilyNumberList.class);    
        // Only an r of "1" is acted on, and any other reply only gets logged.
        if(mFamilyNumberList.getR().equals("1")){  //返回一个集合   
            // Copies each returned entry into the slot with the same index, so a reply with two
            // entries fills slots 0 and 1 and leaves slots 2 to 5 as empty Qset objects.
            for(int j = 0;j<mFamilyNumberList.getFamily_num().size();j++){ 
                 mFamily.getFamily_num().set(j,mFamilyNumberList.getFamily_num().get(j));  
            } 
            // A new adapter is built over mFamily on every successful reply.
            mAdapter = new ListViewAdapter(this, mFamily);  
            mAdapter.getItem(6);
            lvContact.setAdapter(mAdapter);   
            // True only for the upload reply, so the screen closes after a submit and stays open
            // after the initial load.
            if(isFlag) {
                actionbar_action.setText("提交"); 
                str_as="s";
                Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();  
                finish();
            }
        }
    }
    /**
     * 家人亲情号码设置
     */
    
    private void sendHttpFamily(String type){    
        RequestParams params = new RequestParams();  
        // Account and device come from App's static state, so both must be set before this screen
        // sends.
        params.addBodyParameter("account_id", App.mAccountBean.account_id);  
        params.addBodyParameter("device_id", App.curDeviceId);
        params.addBodyParameter("cate_id", type);
        // The number list goes out only with an upload, and a load sends just the three ids.
        if(type.equals(ONE)) { 
            params.addBodyParameter("family_num",family_num);   
        }  
        httpReques.sendPost("http://203.0.113.10:8899/ios/10/s1", params, this);   
    } 
      

    
    @Override
    public void onClick(View v) {   
        switch (v.getId()) {  
        case R.id.actionbar_home: 
            // With nothing unsaved the screen closes at once; otherwise a dialog asks first, and
            // only its confirm button finishes.
            if(!str_as.equals("a")){
                finish();
            }else{ 
                app.ibuilder = new CustomDialog.Builder(this);
                app.ibuilder.setTitle("提示");
                app.ibuilder.setMessage("是否取消保存亲情号码设置？");
                app.ibuilder.setPositiveButton(R.string.confirm,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                    final int which) {  
                                dialog.dismiss(); 
                                finish();
                            }
                        });

                app.ibuilder.setNegativeButton(R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                    final int which) {
                                dialog.dismiss(); 
                            }
                        });
                app.ibuilder.create().show();
            } 
           break;
        case R.id.actionbar_action:    
            Gson gson = new Gson();  
            // Serializes all six slots, including empty ones, so the server receives the full
            // fixed-size list.
            family_num = gson.toJson(mFamily.getFamily_num());     
            LogUtils.d("亲情family_num= "+family_num);
            // Must be set before sending, because onSuccess checks it to finish after the upload.
            isFlag = true;
            sendHttpFamily(ONE);
            break;  
        default:
            break;
        }
         
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // A repeat count of 0 reacts only to the first press and not to an auto-repeated held key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {    
            if(str_as.equals("a")) {   
                    app.ibuilder = new CustomDialog.Builder(this);
                    app.ibuilder.setTitle("提示");
                    app.ibuilder.setMessage("是否取消保存亲情号码设置？");
                    app.ibuilder.setPositiveButton(R.string.confirm,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                        final int which) {  
                                    dialog.dismiss(); 
                                    finish();
                                }
                            });

                    app.ibuilder.setNegativeButton(R.string.cancel,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                        final int which) {
                                    dialog.dismiss(); 
                                }
                            });
                    app.ibuilder.create().show();
                    // Returning true consumes the back key, so the activity stays open until the
                    // dialog is confirmed.
                    return true;
                }else {
                    LogUtils.d("---------");
                    return super.onKeyDown(keyCode, event);
                }
            }  
          return super.onKeyDown(keyCode, event);
    } 
    

    /**
     * Passes the slot index to the contact editor so that the result can be written back to the
     * same slot.
     */
    public void addItemContacts(int position) {  
        Intent intent = new Intent(FamilyNumberActivity.this, AddAContactActivity.class);  
        intent.putExtra("position", position); 
        startActivityForResult(intent, ADD_ACONTACT_REQUEST_CODE);
    }
    
    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or foreign result leaves the list and the saved flag untouched.
        if(requestCode == ADD_ACONTACT_REQUEST_CODE  && resultCode == Activity.RESULT_OK){   
            actionbar_action.setText("提交"); 
            str_as="a";
            String icon = data.getStringExtra("tree");
            String phone = data.getStringExtra("phone");
            String name = data.getStringExtra("name");
            String sos = data.getStringExtra("sos");
            // Falls back to slot 0 if the result carries no position.
            int position = data.getIntExtra("position",0);
            // Changes the existing Qset in place, so the adapter sees the change after
            // notifyDataSetChanged.
            Qset mQset = mFamily.getFamily_num().get(position); 
            mQset.setIcon(icon);   
            mQset.setMobile(phone);  
            mQset.setName(name); 
            mQset.setSos(sos); 
            mAdapter.notifyDataSetChanged();  
        }
    }

    public void deleteItemContacts(int position) { 
        // Removing and then appending keeps six slots: deleting slot 2 moves slots 3 to 5 up and
        // adds an empty slot at index 5.
        mFamily.getFamily_num().remove(position); 
        mFamily.getFamily_num().add(new Qset());
        actionbar_action.setText("提交"); 
        str_as="a";
        mAdapter.notifyDataSetChanged();
    }

    public void sosItemContacts(int position,String s,ImageView  imag_sos) {
        // Toggles the flag from the value the caller passes: "1" becomes "0" and hides the icon,
        // and anything else becomes "1" and shows it.
        if(s.equals("1")) {
            mFamily.getFamily_num().get(position).setSos("0"); 
            imag_sos.setVisibility(View.GONE);
        }else { 
            mFamily.getFamily_num().get(position).setSos("1");  
            imag_sos.setVisibility(View.VISIBLE);
        }
        actionbar_action.setText("提交"); 
        str_as="a";
        mAdapter.notifyDataSetChanged();
    }
}
