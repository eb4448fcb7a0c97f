package com.dorravik.wemap_20151103.bean;

/**
 * 聊天消息的状态 成功或者失败
 *
 */
public enum MsgStatus {

	/**
	 * 成功
	 */
	SUCCESS, 
	
	/**
	 * 发送中
	 */
	SENDING, 
	
	/**
	 * 失败
	 */
	FAILED;
}
