package com.taltara.common.rest;

/**
 * This interface is used for setting REST call response code for Exceptions of your API.
 * Let your exception class implement this getErrorCode() method and returns the desired error code you want for the exception.
 * When the exception is thrown it will be translated to REST response with HTTP return code received from getErrorCode method.
 * 
 * If your exception does not implement this interface the response code will be HTTP 500 Internal server error.
 */
public interface ExceptionErrorCode {
	/**
	 * Return an HTTP status code such as 404 or 409; values outside the HTTP status range do not
	 * map to a response status.
	 */
	public int getErrorCode();
}
