package com.dorravik.wemap_20151103.activity;

import android.app.Activity;
import android.os.Bundle;

public class QRCode extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
