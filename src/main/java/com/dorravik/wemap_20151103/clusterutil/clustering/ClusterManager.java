/*
 * Groups ClusterItems greedily and draws one Baidu map marker per group. cluster projects items to
 * Mercator pixels at the whole zoom level, takes the first remaining item as a center and absorbs
 * every other item within DISTANCE_PX on both axes. A single item keeps its own icon, and a group
 * gets a drawn circle showing its count. Reclustering on zoom needs the caller to register this
 * object as the map's status listener.
 */
package com.dorravik.wemap_20151103.clusterutil.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 把点聚合后画到地图上：在当前缩放级别下，屏幕上相距不到 DISTANCE_PX 的点合成一个
 * 标注，图标上是点数；单独的点用它自己的图标。缩放级别改变后重新聚合。
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener {
	/** 聚合距离，单位为屏幕像素 */
	private static final int DISTANCE_PX = 100;
	/** 缩放级别 0 时整个世界的像素宽度 */
	private static final double WORLD_WIDTH = 256;

	private Context context;
	private BaiduMap mBaiduMap;
	private final List<T> mItems = new ArrayList<T>();
	private final List<Overlay> mMarkers = new ArrayList<Overlay>();
	/**
	 * NaN before the first pass; (int) NaN is 0, so a status change at zoom 1 or more still
	 * reclusters.
	 */
	private float mClusteredZoom = Float.NaN;

	public ClusterManager(Context context, BaiduMap baiduMap) {
		this.context = context;
		this.mBaiduMap = baiduMap;
	}

	public void addItems(Collection<T> items) {
		mItems.addAll(items);
		// Each call redraws every item at the current zoom; an item added twice is counted twice.
		cluster(mBaiduMap.getMapStatus().zoom);
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// Only the integer part is compared, as cluster uses (int) zoom: 15.2 to 15.8 keeps the
		// markers, while 15.8 to 16.1 reclusters.
		if ((int) status.zoom != (int) mClusteredZoom) {
			cluster(status.zoom);
		}
	}

	/** 按 zoom 级别重新聚合并替换地图上的标注 */
	private void cluster(float zoom) {
		mClusteredZoom = zoom;
		for (Overlay marker : mMarkers) {
			marker.remove();
		}
		mMarkers.clear();
		// World width in pixels at this level; e.g. zoom 15 gives 256 × 32768 = 8,388,608 px, so
		// 100 px is about 0.0043 degrees of longitude.
		double scale = WORLD_WIDTH * Math.pow(2, (int) zoom);
		List<T> left = new ArrayList<T>(mItems);
		while (!left.isEmpty()) {
			// The earliest remaining item in mItems order becomes the center, so the grouping
			// depends on insertion order.
			T center = left.remove(0);
			double[] p = worldPoint(center, scale);
			int count = 1;
			// Walking backwards lets remove(i) run without shifting items not yet checked.
			for (int i = left.size() - 1; i >= 0; i--) {
				double[] q = worldPoint(left.get(i), scale);
				// A square test rather than a circle: both the x gap and the y gap must be at most
				// 100 px.
				if (Math.abs(p[0] - q[0]) <= DISTANCE_PX && Math.abs(p[1] - q[1]) <= DISTANCE_PX) {
					left.remove(i);
					count++;
				}
			}
			BitmapDescriptor icon = count == 1 ? center.getBitmapDescriptor()
					: BitmapDescriptorFactory.fromBitmap(countBitmap(count));
			// The marker sits at the center item's position, not at the group's average.
			mMarkers.add(mBaiduMap.addOverlay(new MarkerOptions().position(center.getPosition())
					.icon(icon)));
		}
	}

	/** 墨卡托投影下的像素坐标 */
	private static double[] worldPoint(ClusterItem item, double scale) {
		// Longitude -180…180 maps to 0…1; e.g. longitude 0 gives 0.5.
		double x = item.getPosition().longitude / 360 + 0.5;
		double sin = Math.sin(Math.toRadians(item.getPosition().latitude));
		// y runs from 0 at the top to 1 at the bottom; latitude 0 gives sin 0, log 1 = 0 and so y
		// = 0.5.
		double y = 0.5 * Math.log((1 + sin) / (1 - sin)) / -(2 * Math.PI) + 0.5;
		return new double[] { x * scale, y * scale };
	}

	/** 聚合标注的图标：圆上写点数 */
	private Bitmap countBitmap(int count) {
		float density = context.getResources().getDisplayMetrics().density;
		int size = (int) (40 * density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0x2d, 0x9a, 0xe8));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * density);
		// ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
		// the digits are vertically centered.
		canvas.drawText(String.valueOf(count), size / 2f,
				size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
		return bitmap;
	}
}
