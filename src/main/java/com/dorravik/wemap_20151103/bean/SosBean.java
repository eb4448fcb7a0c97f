/*
 * Serializable holder that splits a pipe-separated string of numbers into an array and a count.
 */
package com.dorravik.wemap_20151103.bean;

import java.io.Serializable;

public class SosBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sos_num;
	public String[] sosList=null;
	public int count=0;
	
	/**
	 * For example, "a|b|c" gives three entries and a count of 3. A null or empty sos_num leaves
	 * sosList and count unchanged.
	 */
	public void toList(){
		if(sos_num!=null&&!"".equals(sos_num)){
			sosList=sos_num.split("\\|");
			count=sosList.length;
		}
		
	}
}
