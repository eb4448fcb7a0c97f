// Stand-in for Baidu location SDK's LocationClientOption: how a LocationClient reports (holds what it is given).
package com.baidu.location;

public class LocationClientOption {
	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean isNeedAddress;
	boolean isNeedLocationPoiList;
	boolean openGps;
	boolean ignoreKillProcess;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	/**
	 * Only stored in this stub and never read by its LocationClient, whereas the SDK returns
	 * coordinates in this system.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
		this.isNeedLocationPoiList = isNeedLocationPoiList;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		this.ignoreKillProcess = ignoreKillProcess;
	}

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving
	}
}
