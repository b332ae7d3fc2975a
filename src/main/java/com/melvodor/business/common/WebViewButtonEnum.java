/*
 * Enum of web-view page button actions; NONE is its only constant.
 */
package com.melvodor.business.common;

/**
 * webview页面中的Button操作
 */
public enum WebViewButtonEnum {

	NONE;
}
