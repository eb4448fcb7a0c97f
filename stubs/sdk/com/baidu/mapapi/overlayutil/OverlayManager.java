// Stand-in for the Baidu map demo's OverlayManager: puts a subclass's overlay options on a map as one
// group and centres the map on them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
	protected final BaiduMap mBaiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		if (mBaiduMap == null)
			return;
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null)
			for (OverlayOptions option : options)
				overlays.add(mBaiduMap.addOverlay(option));
	}

	/** Centres the map on the group's markers. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = null;
		for (Overlay overlay : overlays)
			if (overlay instanceof Marker) {
				if (builder == null)
					builder = new LatLngBounds.Builder();
				builder.include(((Marker) overlay).getPosition());
			}
		if (mBaiduMap != null && builder != null)
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(builder.build().getCenter()));
	}
}
