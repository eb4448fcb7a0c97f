// Stand-in for Google Maps' MapView (Play services' old synchronous getMap()): a plain view (no
// renderer) holding one GoogleMap. getMap() gives null, as the SDK does, on a phone without Google
// Play services: a run sets the system property wemap.playservices=absent for such a phone. The map
// counts as loaded once the view is attached to a window (see GoogleMap.setOnMapLoadedCallback).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoogleMap getMap() {
		return "absent".equals(System.getProperty("wemap.playservices")) ? null : map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.loaded();
	}
}
