// Stand-in for Baidu map SDK's PoiSortType: the order of nearby-search results.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
	distance_from_near_to_far
}
