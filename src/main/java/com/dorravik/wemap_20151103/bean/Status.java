/*
 * Serializable device status record. Four of its fields start as empty strings, while has_auth
 * starts null.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

public class Status implements Serializable {
	public String step_onoff = "";
	public String time_zone = "";
	public String power = "";
	public String work_mode = "";
	public String has_auth;


	@Override
	public String toString() {
		// All five fields print quoted, so the empty defaults show as '' and an unset has_auth
		// shows as 'null'.
		return "Status{" +
				"step_onoff='" + step_onoff + '\'' +
				", time_zone='" + time_zone + '\'' +
				", power='" + power + '\'' +
				", work_mode='" + work_mode + '\'' +
				", has_auth='" + has_auth + '\'' +
				'}';
	}
}
