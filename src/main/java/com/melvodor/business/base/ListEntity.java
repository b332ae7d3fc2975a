/*
 * Contract for a serializable paged response exposing its page result and entity list.
 */
package com.melvodor.business.base;

import com.melvodor.business.http.bean.page.CommonPaperPage;

import java.io.Serializable;
import java.util.List;

public interface ListEntity<T extends Entity> extends Serializable{
	
	public CommonPaperPage getResult();
	
	public List<T> getList();
}
