// Stand-in for the Baidu map demo's PoiOverlay: one marker (extra info "index") per place of a PoiResult.
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {
	private PoiResult result;

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// Every place gets a marker with no icon in this stub, whereas the demo's PoiOverlay marks
		// at most ten places, each with a numbered icon.
		if (result != null && result.getAllPoi() != null)
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				Bundle bundle = new Bundle();
				bundle.putInt("index", i);
				options.add(new MarkerOptions().position(result.getAllPoi().get(i).location).extraInfo(bundle));
			}
		return options;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}
