// Stand-in for Baidu map SDK's GeoCoder, a map server: reverseGeoCode answers later on the main
// looper, from the request alone. The address is made from the point ("N39.91500 E116.40400"), and
// the one nearby place named is the point itself under that address; Baidu names places in China only,
// so outside it (73-135 E, 18-54 N) there is no list of places (null). No point: RESULT_NOT_FOUND.
// After destroy() no answer is given.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		final ReverseGeoCodeResult result;
		if (point == null) {
			result = new ReverseGeoCodeResult(null, null);
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			PoiInfo poi = new PoiInfo();
			poi.address = poi.name = addressOf(point);
			poi.location = point;
			boolean china = point.longitude >= 73 && point.longitude <= 135 && point.latitude >= 18 && point.latitude <= 54;
			result = new ReverseGeoCodeResult(poi.address, china ? Collections.singletonList(poi) : null);
		}
		final OnGetGeoCoderResultListener to = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (to != null && !destroyed)
					to.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	/** Releases the search: answers not yet given are dropped. */
	public void destroy() {
		destroyed = true;
	}

	/** The address text of a point, e.g. "N39.91500 E116.40400". */
	public static String addressOf(LatLng point) {
		return String.format(Locale.US, "%s%.5f %s%.5f", point.latitude < 0 ? "S" : "N", Math.abs(point.latitude),
				point.longitude < 0 ? "W" : "E", Math.abs(point.longitude));
	}
}
