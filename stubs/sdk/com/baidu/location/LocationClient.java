// Stand-in for Baidu location SDK's LocationClient. The phone's position is a device; here it is read
// from the system properties
//   wemap.phone.lat  (latitude, degrees; default 39.915)
//   wemap.phone.lng  (longitude, degrees; default 116.404)
// at each report, so a run or test sets them (and may change them while the client runs). start()
// reports one GPS fix (BDLocation.TypeGpsLocation, radius 10 m, the time now, and, if the option asks
// for it, an address made from the point) to the registered listeners, later on the main looper;
// while started it reports again every scanSpan ms when the option's scanSpan is 1000 or more, as the
// SDK does. stop() ends the reports; isStarted() tells whether it runs. Coordinates are given back in
// whatever system was asked for.
// With wemap.phone.fix set to "none" the phone has no fix: each report is a failed one
// (BDLocation.TypeServerError, coordinates 4.9E-324, no address), as the SDK gives it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			boolean fix = !"none".equals(System.getProperty("wemap.phone.fix"));
			double lat = fix ? Double.parseDouble(System.getProperty("wemap.phone.lat", "39.915")) : Double.MIN_VALUE;
			double lng = fix ? Double.parseDouble(System.getProperty("wemap.phone.lng", "116.404")) : Double.MIN_VALUE;
			String address = fix && option.isNeedAddress ? String.format(Locale.US, "%s%.5f %s%.5f", lat < 0 ? "S" : "N",
					Math.abs(lat), lng < 0 ? "W" : "E", Math.abs(lng)) : null;
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			BDLocation location = new BDLocation(fix ? BDLocation.TypeGpsLocation : BDLocation.TypeServerError, time, lat, lng, 10, address);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(report);
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
