// Stand-in for Baidu map SDK's PoiSearch, a map server: searchNearby answers later on the main looper,
// from the request alone. Each keyword (split on "、" or ",") gives one place, named by it, the k-th
// of n lying k/(n+1) of the radius north of the centre (so nearest first); its address is made from
// its position (GeoCoder.addressOf). No centre or keyword, or a page after the first: RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (option.location != null && option.keyword != null && option.pageNum == 0) {
			String[] keywords = option.keyword.split("[、,]");
			for (int k = 0; k < keywords.length; k++) {
				double metres = option.radius * (k + 1.0) / (keywords.length + 1);
				PoiInfo poi = new PoiInfo();
				poi.name = keywords[k];
				poi.location = new LatLng(option.location.latitude + metres / (6378137 * Math.PI / 180), option.location.longitude);
				poi.address = GeoCoder.addressOf(poi.location);
				found.add(poi);
			}
		}
		final PoiResult result = new PoiResult(found.isEmpty() ? null : found);
		if (found.isEmpty())
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		final OnGetPoiSearchResultListener to = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (to != null)
					to.onGetPoiResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
