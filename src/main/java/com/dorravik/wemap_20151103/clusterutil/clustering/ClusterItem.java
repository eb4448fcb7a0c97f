package com.dorravik.wemap_20151103.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 可聚合显示在地图上的一个点。
 */
public interface ClusterItem {
	/** 点的位置 */
	LatLng getPosition();

	/** 单独显示时的图标 */
	BitmapDescriptor getBitmapDescriptor();
}
