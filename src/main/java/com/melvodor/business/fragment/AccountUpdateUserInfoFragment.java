/*
 * Shows the logged-in account's profile and lets the user open the notice and description editor,
 * call customer service, or replace the portrait. initData and initRequest send the token's uid,
 * and onRequestResonse fills the views and keeps the returned user for the click handlers. A
 * portrait change runs as a chain of activity results: the picker dialog starts the album (request
 * 2) or the camera (request 1), each result goes to startActionCrop, and the crop result (request
 * 0) triggers the upload through handler, which reloads the account on success. origUri must be
 * set before the camera returns, and protraitFile must be set before the crop returns.
 */
package com.melvodor.business.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.offroader.core.AppConfig;
import com.offroader.http.JsonResponseHandler;
import com.offroader.utils.FileUtil;
import com.offroader.utils.ResUtil;
import com.offroader.utils.StringUtils;
import com.offroader.view.CircleImageView;
import com.shower.framework.base.ui.dialog.CommonDialog;
import com.shower.framework.base.ui.dialog.DialogHelper;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.Constants;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.page.AccountPage;
import com.melvodor.business.http.bean.part.AccountUser;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler.HandlerType;
import com.melvodor.business.util.CommonUtils;
import com.melvodor.business.util.ImageUtils;
import com.melvodor.business.util.UIDialogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户公告、用户信息修改
 *
 */
@SuppressWarnings("deprecation")
public class AccountUpdateUserInfoFragment extends BaseProgressFragment {
	/**
	 * 修改昵称的消息码
	 */
	public final static int ACTIVITY_REQUEST_UPDATE_NICKNAME_CODE = 1003;
	/**
	 * These values match the item positions in the picture dialog: position 0 opens the album and
	 * position 1 opens the camera.
	 */
	public final static int ACTION_TYPE_ALBUM = 0;
	public final static int ACTION_TYPE_PHOTO = 1;
	/**
	 * Used as both outputX and outputY of the crop intent, so the cropped portrait is 200 by 200.
	 */
	private static final int CROP = 200;
	/**
	 * The path ends with a separator, so a file name can be appended directly, as
	 * getUploadTempFile does.
	 */
	private static final String FILE_SAVEPATH = AppConfig.ROOT_CACHE_PATH + File.separator + AppConfig.APP_CACHE_NAME + File.separator + "portrait" + File.separator;
	/**
	 * 头像文件
	 */
	private Uri origUri;
	/**
	 * Set together with protraitFile and protraitPath by getUploadTempFile each time a crop is
	 * started, and passed as the crop's EXTRA_OUTPUT.
	 */
	private Uri cropUri;
	/**
	 * This is the file that the crop writes and that handlerSubmit uploads, so it must be set
	 * before request 0 returns.
	 */
	private File protraitFile;
	private String protraitPath;
	protected CircleImageView ivPortrait;
	protected TextView tvUserName;
	protected TextView tvJob;
	protected TextView tvWorkYear;
	protected LinearLayout llNotice;
	protected TextView tvNotice;
	protected LinearLayout llDesc;
	protected TextView tvDesc;
	protected TextView tvPhone;
	protected TextView tvCard;
	protected TextView tvAddress;
	protected RelativeLayout rlTel;
	/**
	 * Stays null until the first account response has a user, and the notice and description
	 * clicks do nothing while it is null.
	 */
	AccountUser user;

	@Override
	protected int obtainContentRes() {
		return R.layout.frag_account_update_userinfo;
	}

	@Override
	public void initView(View view) {
		ivPortrait = (CircleImageView) view.findViewById(R.id.iv_portrait);
		tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		tvJob = (TextView) view.findViewById(R.id.tv_job);
		tvWorkYear = (TextView) view.findViewById(R.id.tv_work_year);
		llNotice = (LinearLayout) view.findViewById(R.id.ll_notice);
		tvNotice = (TextView) view.findViewById(R.id.tv_notice);
		llDesc = (LinearLayout) view.findViewById(R.id.ll_desc);
		tvDesc = (TextView) view.findViewById(R.id.tv_desc);
		tvPhone = (TextView) view.findViewById(R.id.tv_phone);
		tvCard = (TextView) view.findViewById(R.id.tv_card);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		rlTel = (RelativeLayout) view.findViewById(R.id.rl_tel);

		llNotice.setOnClickListener(this);
		llDesc.setOnClickListener(this);
		rlTel.setOnClickListener(this);
		ivPortrait.setOnClickListener(this);
	}

	@Override
	protected boolean needRefreshData() {
		return true;
	}

	@Override
	public void initData() {
		initRequest(HandlerType.loading);
	}

	@Override
	protected void initRequest(HandlerType handlerType) {
		// The uid comes from the stored token's open id, and the result is delivered to
		// onRequestResonse with the given handler type.
		super.initRequest(handlerType);
		AccessTokenKeeper token = AccessTokenKeeper.readAccessToken(getActivity());
		RequestParams params = new RequestParams();
		params.put("uid", token.getOpenId());
		ApiRequest.account.request(this, params, handlerType);
	}

	@Override
	public void onRequestResonse(PageBaseBean page) {
		// The cast relies on the account request always producing an AccountPage.
		AccountPage thePage = (AccountPage) page;
		user = thePage.getUser();
		if (user != null) {
			tvUserName.setText(user.getUserName());
			if (!StringUtils.isBlank(user.getPortrait())) {
				ImageUtils.load(R.drawable.ic_default_portrait, ivPortrait,
						user.getPortrait());
			}
			tvJob.setText(CommonUtils.getJob(user.getJob()));
			// The career value is shown with a 年 suffix, so a career of 3 displays as 3年.
			tvWorkYear.setText(user.getCareer() + "年");
			// An empty notice or description is replaced by a prompt text instead of showing a
			// blank field.
			tvNotice.setText(StringUtils.isEmpty(user.getNotice()) ? "发布公告，告诉用户你的新动态" : user.getNotice());
			tvDesc.setText(StringUtils.isEmpty(user.getDesc()) ? "可以用来介绍自己擅长的服务" : user.getDesc());
			tvPhone.setText(user.getTel());
			tvCard.setText(user.getIdCard());
			tvAddress.setText(user.getFamilyAddress());
			ImageUtils.load(ivPortrait, user.getPortrait());
		}
	}

	/**
	 * Used only for the portrait upload in handlerSubmit, so its results never reach
	 * onRequestResonse.
	 */
	JsonResponseHandler<PageBaseBean> handler = new JsonResponseHandler<PageBaseBean>() {
		@Override
		public void onSuccess(PageBaseBean responseEntity) {
			// A success result means the upload succeeded, so the account is reloaded to show
			// the new portrait.
			if (responseEntity.getResultCode() == Constants.REQUEST_RESULT_STATUS_SUCCESS) {
				initRequest(HandlerType.loading);
			} else {
				Toast.makeText(caller, responseEntity.getResultMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		public void onFailure(String errorName, Throwable throwable) {
			// Transport failures show only the error name.
			Toast.makeText(caller, errorName, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both rows open the same editor page with both current values, and type 0 (notice) or 1
		// (description) plus the title tell it which field to edit.
		if (id == R.id.ll_notice) { // 修改公告
			if (user != null) {
				Bundle params = new Bundle();
				params.putString("notice", user.getNotice());
				params.putString("desc", user.getDesc());
				params.putInt("type", 0);
				params.putString("display_title", "修改个人公告");
				MyPageHelper.accountUpdateNotice.showMyPage(getActivity(), params);
			}
		} else if (id == R.id.ll_desc) { // 修改个人信息
			if (user != null) {
				Bundle params = new Bundle();
				params.putString("notice", user.getNotice());
				params.putString("desc", user.getDesc());
				params.putInt("type", 1);
				params.putString("display_title", "修改个人信息");
				MyPageHelper.accountUpdateNotice.showMyPage(getActivity(), params);
			}
		} else if (id == R.id.rl_tel) {// 客服电话
			UIDialogHelper.goServiceTel(getActivity());
		} else if (id == R.id.iv_portrait) {// 编辑头像
			handleSelectPicture();
		}
	}

	/**
	 * 处理图片的选择
	 */
	private void handleSelectPicture() {
		// The item positions of R.array.choose_picture are passed straight to goToSelectPicture,
		// so the array order must match ACTION_TYPE_ALBUM and ACTION_TYPE_PHOTO.
		final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(getActivity());
		dialog.setTitle(R.string.choose_picture);
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.setItemsWithoutChk(ResUtil.getStringArray(R.array.choose_picture), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before another activity is started.
				dialog.dismiss();
				goToSelectPicture(position);
			}
		});
		dialog.show();
	}
	
	private void goToSelectPicture(int position) {
		switch (position) {
		case ACTION_TYPE_ALBUM:
			startImagePick();
			break;
		case ACTION_TYPE_PHOTO:
			startTakePhoto();
			break;
		// Any extra items in the array do nothing.
		default:
			break;
		}
	}

	/**
	 * 上传新照片
	 */
	private void uploadNewPhoto() {
		// 获取头像缩略图
		if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
			// The upload runs only if getUploadTempFile prepared a path and the crop activity
			// actually wrote the file there.
			handlerSubmit();
		} else {
			AppContext.showToastShort("上传头像失败");
		}
	}

	/**
	 * 选择图片裁剪
	 *
	 */
	@SuppressLint("InlinedApi")
	private void startImagePick() {
		String title = ResUtil.getString(R.string.dialog_title_choose_pic);
		// Before KitKat the generic content picker is used, and later versions pick directly from
		// the external image store. Both use request code 2, whose result URI is read from the
		// returned intent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, title), 2);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, title), 2);
		}
	}

	/**
	 * 拍照获取图片
	 *
	 */
	private void startTakePhoto() {
		// 保存的文件路径
		String file_path = "";
		// 判断是否存在sd卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// file_path is filled only when external storage is mounted, so an empty path means no
			// storage and the method stops with a toast.
			file_path = FILE_SAVEPATH;
			File savedir = new File(file_path);// 创建
			if (!savedir.exists()) { // 创建文件夹
				savedir.mkdirs();
			}
		}
		// 没有挂载SD卡，无法保存文件
		if (StringUtils.isEmpty(file_path)) {
			AppContext.showToastShort(R.string.sdcard_error);
			return;
		}
		// The 14-digit second-resolution timestamp keeps successive photo names distinct.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "melvodor_" + timeStamp + ".jpg";// 照片命名
		File photoFile = new File(file_path, fileName);
		Uri uri = Uri.fromFile(photoFile);
		// The camera writes to the EXTRA_OUTPUT file, so this URI is kept for request 1 in
		// onActivityResult instead of being read from the result.
		origUri = uri;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}

	/**
	 * 获取上传头像临时文件
	 *
	 * @return 裁剪输出的Uri，没有SD卡时为null
	 */
	private Uri getUploadTempFile(Uri uri) {
		// The crop file takes its extension from the source image. A source ending in .png gives
		// melvodor_crop_<timestamp>.png, and a source without a readable extension falls back to
		// jpg.
		String storageState = Environment.getExternalStorageState();
		// 保存用户头像的文件夹
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			// The raw URI path is tried first, and the content-resolver lookup is used only when
			// that yields nothing.
			String thePath = com.offroader.utils.ImageUtils
					.getAbsolutePathFromNoStandardUri(uri);
			// 如果是标准Uri
			if (StringUtils.isEmpty(thePath)) {
				thePath = com.offroader.utils.ImageUtils.getAbsoluteImagePath(
						getActivity(), uri);
			}
			String ext = FileUtil.getFileFormat(thePath);
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
			// 照片命名
			String cropFileName = "melvodor_crop_" + timeStamp + "." + ext;
			// 裁剪头像的绝对路径
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			return this.cropUri;
		} else {
			AppContext.showToastShort(R.string.sdcard_error);
			return null;
		}
	}

	/**
	 * 拍照后裁剪
	 *
	 * @param data
	 *            原始图片
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// Calling getUploadTempFile here resets protraitFile for every crop, before the crop
		// result arrives.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		// Request code 0 makes onActivityResult upload the cropped file.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// 如果照片设置了保存路径则直接使用data返回的是为空的
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case 0:// 裁剪
				uploadNewPhoto();
				break;
			case 1:// 拍照
				startActionCrop(origUri);// 拍照后裁剪
				break;
			case 2:// 选择图片
				startActionCrop(imageReturnIntent.getData());// 选图后裁剪
				break;
			}
	}

	/**
	 * 上传头像
	 *
	 */
	private void handlerSubmit() {
		AccessTokenKeeper token = AccessTokenKeeper.readAccessToken(getActivity());
		RequestParams params = new RequestParams();
		params.put("uid", token.getOpenId());
		try {
			// The cropped file is sent as a one-element array under photos[], and the reply goes
			// to handler rather than to this fragment.
			File[] photos = new File[1];
			photos[0] = protraitFile;
			params.put("photos[]", photos);
		} catch (FileNotFoundException e) {
		}
		ApiRequest.updateUserInfo.request(params, handler);
	}
}
