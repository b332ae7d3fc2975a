package com.melvodor.business.http.bean.part;

/**
 * Parameters of a service list action; the app reads none of them.
 */
public class ActionTypeParamsServiceList {
}
