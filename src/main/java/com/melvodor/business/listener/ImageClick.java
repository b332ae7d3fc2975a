/*
 * Click listener that opens the image preview screen on the given activity, starting at the index
 * and image list captured when the listener was built.
 */
package com.melvodor.business.listener;

import android.app.Activity;
import android.view.View;

import com.melvodor.business.activity.ImagePreviewActivity;

import java.util.ArrayList;

public class ImageClick implements View.OnClickListener {
    private ArrayList<String> imgList;
    private int currentIndex;
    private Activity act;
    public ImageClick(Activity act, int index, ArrayList<String> imgList) {
        this.currentIndex = index;
        this.imgList = imgList;
        this.act=act;
    }
    @Override
    public void onClick(View v) {
    	ImagePreviewActivity.showImagePreview(act,currentIndex, imgList);
    }

}
