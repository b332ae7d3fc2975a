/*
 * Stand-in for the OffRoader framework's CommonUtils, which no registry serves: opens the photo
 * picker (PickPhotoActivity, the stand-in for the gallery) for a result.
 */
package com.offroader.utils;

import android.app.Activity;
import android.content.Intent;

public class CommonUtils {

    /**
     * Lets the user pick up to maxCount photos. The activity gets RESULT_OK with the
     * ArrayList<String> extra "SELECTED_PHOTOS" (absolute paths), or RESULT_CANCELED.
     */
    public static void pickPhoto(Activity activity, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, PickPhotoActivity.class);
        intent.putExtra(PickPhotoActivity.EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
