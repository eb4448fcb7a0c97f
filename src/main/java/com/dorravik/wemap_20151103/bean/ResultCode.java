package com.dorravik.wemap_20151103.bean;

/**
 * The constants are all distinct so a handler can tell them apart. Keep any added value distinct
 * from the rest.
 */
public class ResultCode {
	/** message signs start */
	/** SUCCESS 成功 */
	public final static int SUCCESS = 0X1324;
	/** FALILED 失败*/
	public final static int FAILED = 0X110;
	/** EMPTY 数据为空*/
	public final static int EMPTY = 0X120;
	/** INIT 初始化*/
	public final static int INIT = 0X122;
	/**异常 */
	public final static int ABNORMAL = 0X1325;
	/** TIMEOUT 超时*/
	public final static int TIMEOUT = 0X911;
	/**SHOW 显示自定义Toast*/
	public final static int SHOW_TOAST = 0X125;
	
	/** message signs end */
}
