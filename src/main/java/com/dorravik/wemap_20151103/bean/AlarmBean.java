/*
 * Serializable holder; rate, limit and alarm_type default to "5", "1", "1", the by_ fields to
 * empty.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

public class AlarmBean implements Serializable {
	public String rate = "5";
	public String limit = "1";
	public String alarm_type = "1";
	
	public String by_sms = "";
	public String by_email = "";
	public String by_call = "";
}
