/*
 * Lets the user pick a city from a grid and stores it as the current selection. initView wires the
 * grid clicks, and initData shows the auto-located city and requests the address list. The list
 * and the grid are filled from outside through setList and getGridView. On a click the city is
 * saved to preferences, and then either the hospital list opens for that city or the city is
 * returned to the calling activity as a result.
 */
package com.melvodor.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.offroader.utils.JsonUtils;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.common.PerferencesHelper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.part.AddressCity;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler.HandlerType;

import java.util.List;

public class QuestionAddressListFragment extends BaseProgressFragment {

	TextView tvCity;
	TextView tvRefresh;
	GridView gv;

	/**
	 * A value of 1 means the pick continues into the hospital list. Any other value, including the
	 * default 0 when the argument is absent, returns the city as a result.
	 */
	private int selectHospital = 0;

	@Override
	protected int obtainContentRes() {
		return R.layout.frag_question_address_list;
	}

	@Override
	protected void initParams() {
		selectHospital = getArguments().getInt("select_hospital", 0);
	}

	@Override
	public void initView(View view) {

		tvCity = (TextView) view.findViewById(R.id.id_tv_city);
		tvRefresh = (TextView) view.findViewById(R.id.id_tv_refresh);
		gv = (GridView) view.findViewById(R.id.id_grid_view);

		tvRefresh.setOnClickListener(this);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes cityList directly, so setList must be given the same list,
				// in the same order, that backs the grid's adapter.
				AddressCity city = cityList.get(position);

				PerferencesHelper.getInstance().save("KEY_SELECT_CITY", JsonUtils.toJson(city));
				// Clearing the hospital and department means they must be chosen again under the
				// new city.
				PerferencesHelper.getInstance().save("KEY_SELECT_HOSPITAL", "");
				PerferencesHelper.getInstance().save("KEY_SELECT_DEPT", "");

				if (selectHospital == 1) {
					Bundle b = new Bundle();
					b.putString("city", JsonUtils.toJson(city));
					b.putInt("select_hospital", 1);
					MyPageHelper.questionHospitalList.showMyPage(getActivity(), b);
					// On this path the activity closes without setting a result, and the hospital
					// page carries the selection on.
					caller.finish();
				} else {
					setResultAndFinish(city);
				}
			}
		});
	}

	private void setResultAndFinish(AddressCity city) {
		Intent intent = new Intent();
		// A null city gives a null extra rather than failing.
		String cityJson = city != null ? JsonUtils.toJson(city) : null;
		intent.putExtra("circle_city", cityJson);
		caller.setResult(Activity.RESULT_OK, intent);
		caller.finish();
	}

	@Override
	public void initData() {
		refresh();
		initRequest(HandlerType.loading);
	}

	@Override
	protected void initRequest(HandlerType type) {
		super.initRequest(type);

		ApiRequest.addressList.request(this, type);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.id_tv_refresh) {
			refresh();
		}
	}

	public void refresh() {

		// Falls back to the unknown label when there is no location or its city is empty. Tapping
		// the refresh text runs this again.
		if (AppContext.getLocationBean() != null && !StringUtils.isEmpty(AppContext.getLocationBean().city)) {

			tvCity.setText(AppContext.getLocationBean().city + "(自动定位)");
		} else {

			tvCity.setText("未知");
		}
	}

	public GridView getGridView() {

		return gv;
	}

	private List<AddressCity> cityList;

	public void setList(List<AddressCity> list) {
		cityList = list;
	}
}
