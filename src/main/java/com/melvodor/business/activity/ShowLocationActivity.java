package com.melvodor.business.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import baidumapsdk.demo.LocationBean;

import com.melvodor.business.R;

import java.util.Locale;

/**
 * Shows a place handed over as the Serializable extra "location" (a LocationBean): its name,
 * address and position. The Baidu map that drew the place is not rebuilt here (its SDK is not
 * available), so the position is shown as text.
 */
public class ShowLocationActivity extends Activity implements View.OnClickListener {
	public static final String BUNDLE_KEY_LOCATION = "location";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_location);
		findViewById(R.id.tv_location_back).setOnClickListener(this);

		TextView name = (TextView) findViewById(R.id.tv_location_name);
		TextView address = (TextView) findViewById(R.id.tv_location_address);
		TextView position = (TextView) findViewById(R.id.tv_location_position);

		LocationBean location = (LocationBean) getIntent().getSerializableExtra(BUNDLE_KEY_LOCATION);
		if (location == null) {
			name.setText("没有位置信息");
			return;
		}
		name.setText(location.getLocName());
		address.setText(location.getAddStr());
		position.setText(String.format(Locale.US, "经度 %.6f，纬度 %.6f", location.getLongitude(),
				location.getLatitude()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_location_back) {
			finish();
		}
	}
}
