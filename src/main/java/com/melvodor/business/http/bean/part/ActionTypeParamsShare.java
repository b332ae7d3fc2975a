package com.melvodor.business.http.bean.part;

/**
 * Parameters of a share action; the app reads none of them.
 */
public class ActionTypeParamsShare {
}
