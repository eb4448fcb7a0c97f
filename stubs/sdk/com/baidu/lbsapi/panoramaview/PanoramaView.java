// Stand-in for Baidu panorama SDK's PanoramaView (street view), a renderer: a plain view that keeps
// the point and the image level it was asked to show.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {
	private double longitude, latitude;
	private ImageDefinition imageLevel;

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPanorama(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public void setPanoramaImageLevel(ImageDefinition imageLevel) {
		this.imageLevel = imageLevel;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public ImageDefinition getPanoramaImageLevel() {
		return imageLevel;
	}

	public void destroy() {
	}

	public enum ImageDefinition {
		ImageDefinitionMiddle
	}
}
