/*
 * Checks the server for a newer app package and guides the user through getting it. A check posts
 * the update type and app id, and a successful result is kept in a static Package that getConfig
 * and setConfig also expose. The automatic flow then uses the network type read before the
 * request: it starts the download service at once or shows a confirmation dialog. Confirming the
 * dialog installs the file, starts the download service or starts the check-upgrade service. Each
 * service is addressed by action name within this app's own package.
 */
package com.melvodor.business.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.offroader.core.AppConfig;
import com.offroader.http.JsonResponseHandler;
import com.offroader.utils.NetState;
import com.offroader.utils.NetUtil;
import com.offroader.utils.ResUtil;
import com.shower.framework.base.ui.dialog.CommonDialog;
import com.shower.framework.base.ui.dialog.DialogHelper;
import com.melvodor.business.R;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.page.PackagePage;
import com.melvodor.business.http.bean.part.Package;

import java.io.File;

public class UpgradeUtil {
    /**
     * The first two actions start services inside this app; the third is the broadcast
     * UpgradeReceiver listens for.
     */
    public static final String Upgrade_ActionName ="com.melvodor.service.UpgradeService";
    public static final String CheckUpgrade_ActionName ="com.melvodor.service.CheckUpgradeService";
    public static final String Upgrade_Broadcast_ActionName ="com.melvodor.service.upgradebroadcast";

    /**
     * The numeric value is what the server receives as update_type.
     */
    public static enum UpgradeType {
        RecommendUpgrade(0),
        CheckUpdate(1);
        private int value;

        UpgradeType(int type) {
            this.value = type;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Holds the last package returned by a successful check; it is null until then and is
     * overwritten by each later successful check.
     */
    private static Package entity = null;

    public static Package getConfig() {
        return entity;
    }

    public static void setConfig(Package en) {
        entity = en;
    }

    /**
     * 更新检测
     */
    public static void checkPackage(UpgradeType upgradeType, JsonResponseHandler<PackagePage> handler) {
        RequestParams params = new RequestParams();
        params.put("update_type", upgradeType.getValue());
        params.put("app_id", AppConfig.APP_ID);
        ApiRequest.checkPackage.request(params, handler);
    }

    /**
     * 更新检测：WIFI 下直接下载，移动网络下弹框确认
     */
    public static void upgradePackage(final Activity context, UpgradeType upgradeType) {
        // The network type is read once here, before the request, so a change while the request is
        // pending is not seen.
        final NetState netState = NetUtil.checkNet();
        checkPackage(upgradeType, new JsonResponseHandler<PackagePage>() {

            @Override
            public void onSuccess(PackagePage responseEntity) {
                try {
                    if (responseEntity.isSuccess()) {
                        entity = responseEntity.getData();
                        // On any network other than WIFI, 3G or 4G, a successful check does
                        // nothing more.
                        if (netState == NetState.TYPE_WIFI) {
                            downLoadPackage(context);
                        } else if (netState == NetState.TYPE_3G || netState == NetState.TYPE_4G) {
                            // isDown is false here, so confirming leads to the install or download
                            // branch rather than the check-upgrade service.
                            createDialog(context, entity, false);
                        }
                    } else {
                        // Errors go to onFailure, which is empty in this automatic flow, so
                        // failures stay silent.
                        onFailure(responseEntity.getResultMsg(), null);
                    }
                } catch (Exception ex) {
                    onFailure(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailure(String errorName, Throwable throwable) {
            }
        });
    }

    /**
     * 手动更新检测
     */
    public static void upgradePackage(final Activity context) {
        // Manual check: the dialog is shown whatever the network type, and failures appear as a
        // toast with the error message.
        checkPackage(UpgradeType.CheckUpdate, new JsonResponseHandler<PackagePage>() {

            @Override
            public void onSuccess(PackagePage responseEntity) {
                try {
                    if (responseEntity.isSuccess()) {
                        entity = responseEntity.getData();
                        createDialog(context, entity, true);
                    } else {
                        onFailure(responseEntity.getResultMsg(), null);
                    }
                } catch (Exception ex) {
                    onFailure(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailure(String errorName, Throwable throwable) {
                AppContext.showToastShort(errorName);
            }
        });
    }

    /**
     * 安装程序
     */
    public static void installPackage(Context context) {
        File updateDir = new File(AppConfig.DEFAULT_ROOT_PATH);
        File updateFile = new File(updateDir, "melvodor-up.apk");
        // The installer is opened on the fixed file melvodor-up.apk under DEFAULT_ROOT_PATH,
        // passed as a file URI.
        Uri uri = Uri.fromFile(updateFile);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context passed in may not be an activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }


    /**
     * 更新对话框
     */
    public static void createDialog(final Activity context, Package entity, final boolean isDown) {
        // The network state is captured when the dialog is built, not when the user taps OK.
        final NetState state = NetUtil.checkNet();
        final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(context);
        dialog.setTitle(R.string.dialog_title_check_package);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_package, null, false);
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        // The package_title string is used as a format pattern, with the version as its argument.
        tvVersion.setText(String.format(ResUtil.getString(R.string.package_title), entity.getVersion()));
        tvContent.setText(entity.getDescription());
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface d, int which) {
                dialog.dismiss();
                // With isDown false, WIFI opens the installer on the stored file and 3G or 4G
                // start the download service; other states do nothing. With isDown true, the
                // check-upgrade service starts instead.
                if (!isDown) {
                    if (state == NetState.TYPE_WIFI) {
                        installPackage(context);
                    } else if (state == NetState.TYPE_3G || state == NetState.TYPE_4G) {
                        downLoadPackage(context);
                    }
                } else {
                    Intent intent = new Intent(CheckUpgrade_ActionName);
                    // Restricting the intent to this app's package makes the service intent
                    // explicit, which startService requires on recent Android versions.
                    intent.setPackage(AppContext.getInstance().getPackageName());
                    context.startService(intent);
                }

            }
        });
        dialog.setContent(view);
        dialog.show();
    }

    /**
     * 下载程序
     */
    public static void downLoadPackage(Context context) {
        Intent intent = new Intent(Upgrade_ActionName);
        intent.setPackage(AppContext.getInstance().getPackageName());
        context.startService(intent);
    }

}
