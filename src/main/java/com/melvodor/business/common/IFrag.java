/*
 * Contract for pages that take a typed page response and also handle activity results, back
 * presses and whether a back button shows.
 */
package com.melvodor.business.common;

import android.content.Intent;

import com.melvodor.business.http.bean.PageBaseBean;

public interface IFrag<T extends PageBaseBean> {
	public void onRequestResonse(T resp);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onBackPressed();

	public boolean isShowBack();
}
