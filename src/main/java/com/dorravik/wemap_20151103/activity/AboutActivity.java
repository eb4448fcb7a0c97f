/*
 * Shows the about screen. afinal binds the annotated fields and wires their clicks to methods
 * named in the annotations, such as onClickHome. When the BaseActivity request callback onSuccess
 * fires, it opens MapActivity and closes this screen.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/** 
 * 
 * <br>类描述: 关于界面
 * 
 */
public class AboutActivity extends BaseActivity {
	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(id = R.id.actionbar_home, click = "onClickHome")
	ImageView mBarHome;
	@ViewInject(id = R.id.actionbar_action, click = "onClickAction")
	TextView mBarAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		// Must follow setContentView: injection looks the ids up in the inflated layout, and
		// mBarTitle would still be null before it.
		FinalActivity.initInjectedView(this);
		mBarTitle.setText(R.string.about_us);
	}

	public void onClickHome(View v) {
		finish();
	}

	public void onClickExperience(View v) {
	}

	@Override
	public void onSuccess(String json) {
		super.onSuccess(json);
		Intent intent = new Intent(AboutActivity.this, MapActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onAbnormal() {
		super.onAbnormal();
	}

}
