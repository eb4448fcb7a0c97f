/*
 * Shows a street panorama at the coordinates in the "lonlat" extra and puts the "name" extra in
 * the title. The panorama manager is created and initialized once on the App object, before the
 * layout holding the PanoramaView is inflated, and later launches reuse it. The view is destroyed
 * in onDestroy.
 */
package com.dorravik.wemap_20151103.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.bean.DeviceBean;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BaiduStreetScapeActivity extends BaseActivity {
	private static final String LTAG = "BaiduPanoSDKDemo";
	private PanoramaView mPanoView;
	@ViewInject(click = "onClickHome", id = R.id.actionbar_home)
	ImageView mBarHome;
	@ViewInject(id = R.id.actionbar_title)
	TextView mBarTitle;
	@ViewInject(id = R.id.actionbar_action)
	TextView mBarAction;
	DeviceBean deviceBean = null;
	String name = null;
	String lonlat = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全景图使用前需初始化 BMapManager
		{
			App app = (App) this.getApplication();
			// The manager lives on the App object, so only the first launch creates and
			// initializes it.
			if (app.mBMapManager == null) {
				app.mBMapManager = new BMapManager(app);
				app.mBMapManager.init(new App.MyGeneralListener());
			}
		}
		setContentView(R.layout.activity_streetscape);
		// Binds the @ViewInject fields and the "onClickHome" click method. It must run after
		// setContentView, because the views come from that layout.
		FinalActivity.initInjectedView(this);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		lonlat = intent.getStringExtra("lonlat");
		Log.e("deviceBean", name + "-------" + lonlat);
		// lonlat 格式为 "经度,纬度"
		if (lonlat != null) {
			String[] lonLatArr = lonlat.split(",");
			double lat = Double.parseDouble(lonLatArr[1]);
			double lon = Double.parseDouble(lonLatArr[0]);
			// The view is looked up only in this branch, which is why onDestroy checks it for
			// null.
			mPanoView = (PanoramaView) findViewById(R.id.panorama);
			mPanoView.setPanorama(lon, lat);
			mPanoView
					.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
			mBarTitle.setText(getString(R.string.street) + "(" + name + ")");
		}
	}


	/**
	 * Bound by name through the annotation on mBarHome, so renaming this method breaks the back
	 * button.
	 */
	public void onClickHome(View view) {
		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPanoView != null) {
			mPanoView.destroy();
		}
	}

}
