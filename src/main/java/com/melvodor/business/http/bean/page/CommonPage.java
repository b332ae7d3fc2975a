/*
 * Adds nothing to PageBaseBean; handlers using it read only base result fields.
 */
package com.melvodor.business.http.bean.page;

import com.melvodor.business.http.bean.PageBaseBean;

public class CommonPage extends PageBaseBean {

}
