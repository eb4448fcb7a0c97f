// Stand-in for xUtils' HttpException: wraps what made a request fail.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause);
	}
}
