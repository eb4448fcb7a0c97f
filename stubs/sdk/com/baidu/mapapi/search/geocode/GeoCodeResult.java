// Stand-in for Baidu map SDK's GeoCodeResult: the answer to an address -> point search (never asked here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
