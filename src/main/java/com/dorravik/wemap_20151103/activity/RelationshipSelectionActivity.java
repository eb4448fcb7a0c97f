/*
 * Offers six fixed relation names and a free-text field. Either path ends in back, which returns
 * the text under "tree" with result code 2 and closes the screen. Home finishes without setting a
 * result, so the caller sees a cancel.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择与孩子的关系（或输入其他关系），以结果码 2 返回 "tree"。
 */
public class RelationshipSelectionActivity extends BaseActivity {
	private static final String[] RELATIONS = {"妈妈", "爸爸", "爷爷", "奶奶", "外公", "外婆"};

	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(id = R.id.actionbar_home, click = "onClickHome")
	ImageView mBarHome;
	@ViewInject(id = R.id.lv_relationship)
	ListView mList;
	@ViewInject(id = R.id.et_relationship_other)
	EditText mOther;
	@ViewInject(id = R.id.tv_relationship_ok, click = "onClickOk")
	TextView mOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relationship_selection);
		FinalActivity.initInjectedView(this);

		mBarTitle.setText("选择关系");
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, RELATIONS));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes RELATIONS directly, because the adapter is built from the same
				// array in the same order.
				back(RELATIONS[position]);
			}
		});
	}

	public void onClickOk(View v) {
		String name = mOther.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected with a toast, and the screen stays
		// open.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入关系");
			return;
		}
		back(name);
	}

	private void back(String tree) {
		Intent intent = new Intent();
		intent.putExtra("tree", tree);
		// Result code 2, not RESULT_OK, so callers must check for 2.
		setResult(2, intent);
		finish();
	}

	public void onClickHome(View v) {
		finish();
	}
}
