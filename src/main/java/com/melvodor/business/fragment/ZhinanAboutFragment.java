/*
 * About page that shows the app name with its version name, plus a fixed description set in
 * initData.
 */
package com.melvodor.business.fragment;

import android.view.View;
import android.widget.TextView;

import com.offroader.utils.PhoneUtils;
import com.offroader.utils.ResUtil;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;

/**
 * 关于我们
 */
public class ZhinanAboutFragment extends BaseProgressFragment {

    protected TextView tvVersion;
    private TextView tvMsgContent;

    @Override
    protected int obtainContentRes() {
        return R.layout.frag_zhinan_about_me;
    }

    @Override
    public void initView(View view) {
        tvVersion = (TextView) view.findViewById(R.id.tv_version);

        // Reads the installed package's version name at run time, so the label matches each build.
        tvVersion.setText(ResUtil.getString(R.string.app_name) + " v" + PhoneUtils.getAppVersionName(getActivity()));
        tvMsgContent = (TextView) view.findViewById(R.id.tv_about_msg_content);
    }

    @Override
    public void initData() {
        // Depends on initView having found tvMsgContent first.
        tvMsgContent.setText("V护到家（医护版），是由示例公司专为护士打造的移动健康信息服务平台，专注于建设职业护士上门护理服务，为亿万家庭提供专业、安全、便捷的标准化到家护理服务。");
    }
}
