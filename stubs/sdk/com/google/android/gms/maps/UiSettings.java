// Stand-in for Google Maps' UiSettings: the map's controls and gestures; with no renderer there is
// nothing to switch.
package com.google.android.gms.maps;

public final class UiSettings {
	public void setCompassEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
