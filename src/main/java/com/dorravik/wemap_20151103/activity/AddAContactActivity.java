/*
 * A form for adding one family phone number. The relationship comes from
 * RelationshipSelectionActivity (request 1) and the avatar from SystemPictureSelectionActivity
 * (request 2); each result sets position, the avatar index kept as a string, and updates
 * imagSelectImage. Save checks the relationship and phone, then hands tree, phone, name and sos
 * back to the caller with RESULT_OK.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.utils.AddAContactShowData;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.dorravik.wemap_20151103.utils.StringUtil;

public class AddAContactActivity extends BaseActivity implements View.OnClickListener{
	private TextView etEnterRelationship = null;
	private EditText etEnterCellphoneNumber = null;
	private TextView tvButSave;
	private TextView mBarTitles;
	private ImageView actionbar_home;//返回按钮
	private ImageView imag_avatar_selection;//头像选择
	private RelativeLayout rl_avatar_selection;
	private ImageView imagSelectImage;
	private RelativeLayout rlSelectImage;
	/**
	 * Holds "0" to "6": "1" to "6" for the six named relations, "0" for any other relation or an
	 * unpicked avatar.
	 */
	private String position = "0";
	private ImageView imag_avatar_selection_system;
	private String relation ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_a_contact_layout);
		initView();
		setListener();
	}

	private void setListener() {
		tvButSave.setOnClickListener(this);
		rl_avatar_selection.setOnClickListener(this);
		// rlSelectImage is the view with id rl_avatar_selection_system, the id the
		// picture-selection case in onClick matches.
		rlSelectImage.setOnClickListener(this);
	}

	private void initView() {
		imag_avatar_selection_system = (ImageView) findViewById(R.id.imag_avatar_selection_system);
		imagSelectImage = (ImageView) findViewById(R.id.imag_select_image);
		rlSelectImage = (RelativeLayout) findViewById(R.id.rl_avatar_selection_system);
		imag_avatar_selection = (ImageView) findViewById(R.id.imag_avatar_selection);
		rl_avatar_selection = (RelativeLayout) findViewById(R.id.rl_avatar_selection);
		actionbar_home = (ImageView) findViewById(R.id.actionbar_home);
		etEnterRelationship = (TextView) findViewById(R.id.et_enter_relationship);
		etEnterCellphoneNumber = (EditText) findViewById(R.id.et_enter_cellphone_number);
		tvButSave = (TextView) findViewById(R.id.tv_but_save);
		actionbar_home.setOnClickListener(this);
		mBarTitles = (TextView) findViewById(R.id.actionbar_title);
		mBarTitles.setText("添加亲情号码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_avatar_selection_system:
			Intent intent1 = new Intent(AddAContactActivity.this, SystemPictureSelectionActivity.class);
			startActivityForResult(intent1, 2);
			break;
		case R.id.rl_avatar_selection:
			Intent  intent = new Intent(AddAContactActivity.this,RelationshipSelectionActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_but_save:
			String name = etEnterRelationship.getText().toString();
			String phone = etEnterCellphoneNumber.getText().toString();
			// Checked in this order: empty relationship, empty phone, then phone format; the first
			// failure shows a toast and returns with the screen left open.
			if(TextUtils.isEmpty(name)){
				Toast.makeText(this, "请输入关系", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!StringUtil.isPhoneNumber(phone)){
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(this, "保存", Toast.LENGTH_SHORT).show();
			// The result rides on the intent that started this screen, so any extras the caller
			// put on it are sent back too.
			Intent mIntent = getIntent();
			// Sent back under the key "tree"; sos is always "0" for a contact added here.
			mIntent.putExtra("tree", position);
			mIntent.putExtra("phone", phone);
			mIntent.putExtra("name", name);
			mIntent.putExtra("sos", "0");
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		case R.id.actionbar_home:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择界面返回的结果码为2
		if(resultCode==2){
			switch(requestCode){
			case 1:
				relation = data.getStringExtra("tree");
				LogUtils.e("---------"+relation);
				etEnterRelationship.setText(relation);
				// Example: "爸爸" sets position to "2"; a relation matching none of the six names
				// falls through to "0".
				if(relation.equals("妈妈")){
					position="1";
				}else if(relation.equals("爸爸")){
					position="2";
				}else if(relation.equals("爷爷")){
					position="3";
				}else if(relation.equals("奶奶")){
					position="4";
				}else if(relation.equals("外公")){
					position="5";
				}else if(relation.equals("外婆")){
					position="6";
				}else{
					position="0";
				}
				AddAContactShowData.showtext(this, relation,imagSelectImage);
				break;
			case 2:
				position = data.getStringExtra("position");
				// The picture screen's "7" is stored as "0", the same value an unmatched relation
				// gets.
				if(position.equals("7")){
					position = "0";
				}
				AddAContactShowData.showImag(this, position, imagSelectImage);
				break;
			}
		}
	}
}
