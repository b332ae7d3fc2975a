/*
 * Stand-in for the OffRoader framework's ImageUtils, which no registry serves: turns an image Uri
 * into a file path (a file:// Uri gives its path; a content:// Uri is looked up in MediaStore).
 */
package com.offroader.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

    /** The path of a file:// Uri; null for any other Uri. */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /** The file path of an image Uri: file:// directly, content:// from MediaStore's DATA column. */
    public static String getAbsoluteImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int col = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (col >= 0) {
                    path = cursor.getString(col);
                }
            }
        } catch (RuntimeException e) {
            LogUtils.error("读取图片路径失败|" + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
