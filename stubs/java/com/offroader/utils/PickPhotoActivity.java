/*
 * Stand-in for the photo gallery the OffRoader framework's picker opened (not served by any
 * registry): lists the image files (jpg/jpeg/png) in the device's Pictures folder as a
 * multiple-choice list and returns the chosen absolute paths, at most "max_count", as the
 * ArrayList<String> extra "SELECTED_PHOTOS" with RESULT_OK. Back returns RESULT_CANCELED.
 */
package com.offroader.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PickPhotoActivity extends Activity {

    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private int maxCount;
    private final List<File> photos = new ArrayList<File>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));
        setResult(RESULT_CANCELED);
        setTitle("选择照片（最多" + maxCount + "张）");

        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        collect(root, photos);
        Collections.sort(photos);
        List<String> names = new ArrayList<String>();
        String rootPath = root.getAbsolutePath() + File.separator;
        for (File f : photos) {
            String path = f.getAbsolutePath();
            names.add(path.startsWith(rootPath) ? path.substring(rootPath.length()) : f.getName());
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView empty = new TextView(this);
        empty.setText("没有找到照片");
        empty.setPadding(32, 32, 32, 32);
        empty.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        layout.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && getSelected().size() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PickPhotoActivity.this, "最多选择" + maxCount + "张",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, getSelected());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /** The checked photos' absolute paths, in list order. */
    private ArrayList<String> getSelected() {
        ArrayList<String> selected = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < photos.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(photos.get(i).getAbsolutePath());
            }
        }
        return selected;
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (isImage(f.getName())) {
                out.add(f);
            }
        }
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
    }
}
