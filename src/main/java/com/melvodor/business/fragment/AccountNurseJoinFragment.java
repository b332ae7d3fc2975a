/*
 * Collects a nurse's join application and posts it to the accountNurseJoin API. The form holds a
 * real name, years of work, a hospital, an optional department and three groups of document
 * photos. Taps on the field rows go to onClick, which focuses an input, opens the hospital or
 * department picker, or launches a photo picker. Photo and department results return through
 * onActivityResult, while the hospital comes back through a static field on
 * QuestionHospitalFragment that onResume reads. The submit menu item runs submit, which validates,
 * copies the photos under fixed names and sends them. On a response it sets the stored user's
 * status to 2 and closes the host.
 */
package com.melvodor.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.offroader.core.AppConfig;
import com.offroader.utils.CommonUtils;
import com.offroader.utils.FileUtil;
import com.offroader.utils.JsonUtils;
import com.offroader.utils.LogUtils;
import com.offroader.utils.StringUtils;
import com.offroader.utils.TDevice;
import com.shower.framework.base.ui.dialog.CommonDialog;
import com.shower.framework.base.ui.dialog.DialogHelper;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.fragment.list.QuestionHospitalFragment;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.part.Dept;
import com.melvodor.business.http.bean.part.Hospital;
import com.melvodor.business.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AccountNurseJoinFragment extends BaseProgressFragment {

    /**
     * Request code for the department list. It is kept apart from the photo codes 1000 to 1002 so
     * onActivityResult can tell the four results apart.
     */
    private static final int ACTIVITY_REQUEST_DEPARTMENT_SELECT_CODE = 1;

    /**
     * One request code per photo group, matching the prompts in submit: 1000 is the identity card
     * front, 1001 the professional qualification certificate and 1002 the practice certificate.
     */
    private static final int ACTIVITY_REQUEST_PICK_PHOTO_CODE_1 = 1000;
    private static final int ACTIVITY_REQUEST_PICK_PHOTO_CODE_2 = 1001;
    private static final int ACTIVITY_REQUEST_PICK_PHOTO_CODE_3 = 1002;

    protected LinearLayout llName;
    protected EditText etName;
    protected LinearLayout llWorkAge;
    protected EditText etWorkAge;
    protected LinearLayout llHospital;
    protected TextView tvHospital;
    protected LinearLayout llDept;
    protected TextView tvDept;
    protected LinearLayout llUpdate1;
    protected LinearLayout llUpdate2;
    protected LinearLayout llUpdate3;
    protected LinearLayout llUpdate11;
    protected ImageView ivUpdate11;
    protected LinearLayout llUpdate22;
    protected ImageView ivUpdate22;
    protected ImageView ivUpdate23;
    protected LinearLayout llUpdate33;
    protected ImageView ivUpdate34;
    protected ImageView ivUpdate33;
    protected TextView tvUpdate;

    /**
     * Chosen hospital, set only in onResume. submit will not send while it is null, and the
     * department picker needs it.
     */
    private Hospital hospital;
    /**
     * Optional department. submit sends 0 for department_id when it is null, and onResume drops it
     * when the hospital changes.
     */
    private Dept dept;

    /**
     * Local file paths from the photo picker. The first list keeps at most one path; the other two
     * hold whatever the picker returned, and submit uploads at most the first two of each.
     */
    private List<String> selectedPhotos1 = new ArrayList<String>(1);
    private List<String> selectedPhotos2 = new ArrayList<String>(2);
    private List<String> selectedPhotos3 = new ArrayList<String>(2);

    /**
     * 照片存储目录
     */
    private static final String FILE_SAVEPATH = AppConfig.ROOT_CACHE_PATH + File.separator +
            AppConfig.APP_CACHE_NAME + File.separator + "photos" + File.separator;

    @Override
    protected int obtainContentRes() {
        return R.layout.frag_account_nurse_join;
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void initView(View v) {
        llName = (LinearLayout) v.findViewById(R.id.ll_name);
        etName = (EditText)v.findViewById(R.id.et_name);
        llWorkAge = (LinearLayout)v.findViewById(R.id.ll_work_age);
        etWorkAge = (EditText) v.findViewById(R.id.et_work_age);
        llHospital = (LinearLayout)v.findViewById(R.id.ll_hospital);
        tvHospital = (TextView)v.findViewById(R.id.tv_hospital);
        llDept = (LinearLayout)v.findViewById(R.id.ll_dept);
        tvDept = (TextView)v.findViewById(R.id.tv_dept);


        llUpdate1 = (LinearLayout)v.findViewById(R.id.ll_update_1);
        llUpdate2 = (LinearLayout)v.findViewById(R.id.ll_update_2);
        llUpdate3 = (LinearLayout)v.findViewById(R.id.ll_update_3);
        tvUpdate = (TextView)v.findViewById(R.id.tv_update);

        llUpdate11 = (LinearLayout)v.findViewById(R.id.ll_update_11);
        ivUpdate11 = (ImageView) v.findViewById(R.id.iv_update_11);

        llUpdate22 = (LinearLayout)v.findViewById(R.id.ll_update_22);
        ivUpdate22 = (ImageView)v.findViewById(R.id.iv_update_22);
        ivUpdate23 = (ImageView) v.findViewById(R.id.iv_update_23);

        llUpdate33 = (LinearLayout)v.findViewById(R.id.ll_update_33);
        ivUpdate34 = (ImageView)v.findViewById(R.id.iv_update_34);
        ivUpdate33 = (ImageView)v.findViewById(R.id.iv_update_33);


        // Each row and the example link report to onClick. The photo groups register both the
        // empty row and the preview row, so a filled group can be picked again.
        llName.setOnClickListener(this);
        llWorkAge.setOnClickListener(this);
        llHospital.setOnClickListener(this);
        llDept.setOnClickListener(this);
        llUpdate1.setOnClickListener(this);
        llUpdate11.setOnClickListener(this);
        llUpdate2.setOnClickListener(this);
        llUpdate22.setOnClickListener(this);
        llUpdate3.setOnClickListener(this);
        llUpdate33.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The hospital list page hands back its choice through this static field rather than
        // through onActivityResult. It is cleared after reading so a later resume does not apply
        // it again. A department chosen for another hospital is dropped.
        if (QuestionHospitalFragment.hospital != null) {
            if (hospital == null || hospital.getHospitalId() != QuestionHospitalFragment.hospital.getHospitalId()) {
                dept = null;
                tvDept.setText("");
            }
            hospital = QuestionHospitalFragment.hospital;
            tvHospital.setText(hospital.getName());
            QuestionHospitalFragment.hospital = null;
        }
    }

    /**
     * 一次请求响应处理
     *
     * @param pageBean 返回类型 可能为null
     */
    @Override
    public void onRequestResonse(PageBaseBean pageBean) {
        // isAdded skips the work when the response arrives after the fragment was detached, when
        // getActivity() would have no activity.
        if (isAdded()){
            AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
            // Marks the cached user with status 2 and writes the token back, so later reads of
            // AccessTokenKeeper see it before the host closes.
            tokenKeeper.getUser().setStatus(2);
            AccessTokenKeeper.keepAccessToken(caller, tokenKeeper);
            caller.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The item id comes from the shared menu_submit menu inflated in onCreateOptionsMenu.
        if (R.id.id_menu_question_add_right == item.getItemId()) {
            submit();
            result = true;
        }
        return result;
    }

    /**
     * Checks run in this order and stop at the first failure with a toast: name non-blank and at
     * least two characters, work age non-blank, hospital chosen, then at least one photo in each
     * group. The department is not checked.
     */
    public void submit() {
        String name = etName.getText().toString();
        String workAge = etWorkAge.getText().toString();

        if (StringUtils.isBlank(name)) {
            AppContext.showToastShort("请输入您的真实姓名");
            return;
        }
        // length() counts UTF-16 chars, so a two-character Chinese name passes this check.
        if (name.length() < 2) {
            AppContext.showToastShort("真实姓名最少两个字");
            return;
        }

        if (StringUtils.isBlank(workAge)) {
            AppContext.showToastShort("请输入您的年资");
            return;
        }

        if (hospital == null) {
            AppContext.showToastShort("请选择您所在医院");
            return;
        }

        if (selectedPhotos1 == null || selectedPhotos1.size() == 0) {
            AppContext.showToastShort("请上传身份证正面照");
            return;
        }

        if (selectedPhotos2 == null || selectedPhotos2.size() == 0) {
            AppContext.showToastShort("请上传您的专业资格证书照");
            return;
        }

        if (selectedPhotos3 == null || selectedPhotos3.size() == 0) {
            AppContext.showToastShort("请上传您的执业资格证书照");
            return;
        }


        // Login is checked only after validation. A logged-out user who fills the form is sent to
        // the login page at submit, and no request is made.
        AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
        if (tokenKeeper.isLogin()) {
            RequestParams params = new RequestParams();
            params.put("uid", tokenKeeper.getOpenId());
            params.put("name", name);
            params.put("hospital_id", hospital.getHospitalId());
            // The cast makes the conditional an Object, so put takes either branch. A missing
            // department is sent as 0.
            params.put("department_id", dept == null ? (Object) 0 : dept.getDepartmentId());
            params.put("career", workAge);

            // Each chosen photo is copied to a fixed name in FILE_SAVEPATH, and the copy is what
            // gets uploaded. Names follow the slot, not the count: with one qualification photo
            // and two practice photos the files are photo_0, photo_1, photo_3 and photo_4, and the
            // array holds four.
            try {
                List<File> photoList = new ArrayList<File>();
                FileUtil.copyfile(new File(selectedPhotos1.get(0)), new File(FILE_SAVEPATH + "photo_0.jpg"), true);
                photoList.add(new File(FILE_SAVEPATH + "photo_0.jpg"));

                FileUtil.copyfile(new File(selectedPhotos2.get(0)), new File(FILE_SAVEPATH + "photo_1.jpg"), true);
                photoList.add(new File(FILE_SAVEPATH + "photo_1.jpg"));
                if (selectedPhotos2.size()>1){
                    FileUtil.copyfile(new File(selectedPhotos2.get(1)), new File(FILE_SAVEPATH + "photo_2.jpg"), true);
                    photoList.add(new File(FILE_SAVEPATH + "photo_2.jpg"));
                }

                FileUtil.copyfile(new File(selectedPhotos3.get(0)), new File(FILE_SAVEPATH + "photo_3.jpg"), true);
                photoList.add(new File(FILE_SAVEPATH + "photo_3.jpg"));
                if (selectedPhotos3.size()>1) {
                    FileUtil.copyfile(new File(selectedPhotos3.get(1)), new File(FILE_SAVEPATH + "photo_4.jpg"), true);
                    photoList.add(new File(FILE_SAVEPATH + "photo_4.jpg"));
                }

                // Copies the list into the array form that the photos[] parameter takes.
                File[] photos = new File[photoList.size()];
                for (int i = 0; i < photoList.size(); i++) {
                    photos[i] = photoList.get(i);
                }
                params.put("photos[]", photos);
            } catch (FileNotFoundException e) {
                LogUtils.error(e.getMessage(), e);
                AppContext.showToastShort(R.string.tip_upload_location_error);
                return;
            }

            // Passes this fragment as the callback target, so the reply arrives in
            // onRequestResonse.
            ApiRequest.accountNurseJoin.request(this, params);
        } else {
            AccountLoginFragment.go(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the hospital and department cases put anything in this bundle.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.ll_name:
                // The field is made focusable before focus is requested, so a tap anywhere on the
                // row puts the cursor in the input and opens the keyboard.
                etName.setFocusable(true);
                etName.setFocusableInTouchMode(true);
                etName.requestFocus();
                TDevice.showSoftKeyboard(etName);
                break;
            case R.id.ll_work_age:
                etWorkAge.setFocusable(true);
                etWorkAge.setFocusableInTouchMode(true);
                etWorkAge.requestFocus();
                TDevice.showSoftKeyboard(etWorkAge);
                break;
            case R.id.ll_hospital:
                // Opens the hospital list in selection mode. Its choice returns through the static
                // field read in onResume, not through onActivityResult.
                bundle.putInt("select_hospital",1);
                MyPageHelper.questionAddressList.showMyPage(caller, bundle);
                break;
            case R.id.ll_dept:
                if (hospital != null) {
                    // The department list receives the hospital as JSON and answers under request
                    // code 1 in onActivityResult.
                    String hospitalJson = JsonUtils.toJson(hospital);
                    bundle.putString("hospital", hospitalJson);
                    MyPageHelper.questionDeptList.showMyPage(getActivity(), bundle, ACTIVITY_REQUEST_DEPARTMENT_SELECT_CODE);
                } else {
                    AppContext.showToastShort("请先选择医院");
                }
                break;
            case R.id.ll_update_1:
            case R.id.ll_update_11:
                // The second argument caps how many photos the picker allows: one for the ID card
                // and two for each certificate group.
                CommonUtils.pickPhoto(getActivity(), 1, ACTIVITY_REQUEST_PICK_PHOTO_CODE_1);
                break;
            case R.id.ll_update_2:
            case R.id.ll_update_22:
                CommonUtils.pickPhoto(getActivity(), 2, ACTIVITY_REQUEST_PICK_PHOTO_CODE_2);
                break;
            case R.id.ll_update_3:
            case R.id.ll_update_33:
                CommonUtils.pickPhoto(getActivity(), 2, ACTIVITY_REQUEST_PICK_PHOTO_CODE_3);
                break;
            // Shows a cancelable example dialog whose close icon dismisses it.
            case R.id.tv_update:
                showDialog();
                break;
        }
    }

    private void showDialog(){
        // 创建一个dialog
        final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(getActivity());

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_invite_example, null, false);
        View closeView = dialogView.findViewById(R.id.iv_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 设置对话框的布局
        dialog.setContent(dialogView);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so an earlier selection stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            // Only the first returned path is kept, so the ID group never holds more than one
            // photo.
            if (requestCode == ACTIVITY_REQUEST_PICK_PHOTO_CODE_1) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }

                // A result with no paths shows the empty upload row again and hides the preview.
                if (photos != null && photos.size() > 0) {
                    selectedPhotos1.clear();
                    selectedPhotos1.add(photos.get(0));
                    String imgUri = "file://" + selectedPhotos1.get(0);
                    ImageUtils.load(ivUpdate11, imgUri);
                    llUpdate1.setVisibility(View.GONE);
                    llUpdate11.setVisibility(View.VISIBLE);
                } else {
                    llUpdate1.setVisibility(View.VISIBLE);
                    llUpdate11.setVisibility(View.GONE);
                }
            }
            if (requestCode == ACTIVITY_REQUEST_PICK_PHOTO_CODE_2) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }

                if (photos != null && photos.size() > 0) {
                    selectedPhotos2.clear();
                    // All returned paths are stored. The second preview is cleared when only one
                    // path came back, so an image from an earlier pick does not linger.
                    selectedPhotos2.addAll(photos);
                    if (selectedPhotos2.size() > 1){
                        String imgUri = "file://" + selectedPhotos2.get(1);
                        ImageUtils.load(ivUpdate23, imgUri);
                    } else {
                        ivUpdate23.setImageDrawable(null);
                    }
                    String imgUri = "file://" + selectedPhotos2.get(0);
                    ImageUtils.load(ivUpdate22, imgUri);
                    llUpdate2.setVisibility(View.GONE);
                    llUpdate22.setVisibility(View.VISIBLE);
                } else {
                    llUpdate2.setVisibility(View.VISIBLE);
                    llUpdate22.setVisibility(View.GONE);
                }
            }
            // Handled the same way as the qualification group, using the practice certificate
            // views.
            if (requestCode == ACTIVITY_REQUEST_PICK_PHOTO_CODE_3) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }

                if (photos != null && photos.size() > 0) {
                    selectedPhotos3.clear();
                    selectedPhotos3.addAll(photos);
                    if (selectedPhotos3.size() > 1) {
                        String imgUri = "file://" + selectedPhotos3.get(1);
                        ImageUtils.load(ivUpdate34, imgUri);
                    } else {
                        ivUpdate34.setImageDrawable(null);
                    }
                    String imgUri = "file://" + selectedPhotos3.get(0);
                    ImageUtils.load(ivUpdate33, imgUri);
                    llUpdate3.setVisibility(View.GONE);
                    llUpdate33.setVisibility(View.VISIBLE);
                } else {
                    llUpdate3.setVisibility(View.VISIBLE);
                    llUpdate33.setVisibility(View.GONE);
                }
            }
            // The department returns as JSON under circle_dept. A blank or missing extra leaves
            // the current department unchanged.
            if (requestCode == ACTIVITY_REQUEST_DEPARTMENT_SELECT_CODE) {
                if (data != null) {
                    String circleDeptJson = data.getStringExtra("circle_dept");
                    if (StringUtils.isNotBlank(circleDeptJson)) {
                        dept = JsonUtils.fromJson(circleDeptJson, Dept.class);
                        tvDept.setText(dept.getName());
                    }
                }
            }
        }
    }
}
