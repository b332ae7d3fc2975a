/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.melvodor.business.http.bean;

public class PagePartBaseBean {
}
