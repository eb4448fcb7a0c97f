// Stand-in for Baidu map SDK's BaiduMap. Nothing is rendered: the map keeps what the app puts on it
// (overlays, the info window, the status, the type) so that a run can read it back (getOverlays(),
// getInfoWindow(), getMapStatus(), getMapType()), and calls the app's listeners as the SDK does,
// always later on the main looper: the map-loaded callback once the MapView is attached to a window
// (or when set after that); the status-change listener (start, change, finish) after each
// setMapStatus/animateMapStatus, with the new status already in place (held until the map has loaded,
// so that the view has its size). A run clicks a marker with clickMarker(marker), which hands it to
// the marker-click listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

	final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private InfoWindow infoWindow;
	private boolean loaded;
	private OnMarkerClickListener markerClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMapStatusChangeListener statusChangeListener;
	private Runnable heldChange;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// no location layer is drawn
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (loaded)
			postLoaded();
	}

	void loaded() {
		if (!loaded) {
			loaded = true;
			postLoaded();
			if (heldChange != null)
				handler.post(heldChange);
		}
	}

	private void postLoaded() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mapLoadedCallback != null)
					mapLoadedCallback.onMapLoaded();
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	/** The info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getMapType() {
		return mapType;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		final MapStatus now = status;
		heldChange = new Runnable() {
			@Override
			public void run() {
				if (statusChangeListener != null) {
					statusChangeListener.onMapStatusChangeStart(now);
					statusChangeListener.onMapStatusChange(now);
					statusChangeListener.onMapStatusChangeFinish(now);
				}
			}
		};
		if (loaded)
			handler.post(heldChange);
	}

	/** What a tap on the marker does: hands it to the marker-click listener; returns its answer. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
