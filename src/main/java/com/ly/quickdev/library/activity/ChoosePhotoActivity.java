/*
 * Lists the image files directly inside the public Pictures folder in a grid. Each tap toggles
 * that path in SelectPhotoManager's shared list, and the same list drives the check boxes and the
 * counter on the done button. Because the ticks live in that singleton, they persist between
 * openings until the list is cleared.
 */
package com.ly.quickdev.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.ly.quickdev.library.R;
import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.ly.quickdev.library.app.BaseAppContext;
import com.ly.quickdev.library.bean.Constants;
import com.ly.quickdev.library.manager.SelectPhotoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the image files in the pictures folder. With ACTION_CHOOSE_PHOTO_MULTI up to the
 * SelectPhotoManager limit may be ticked (otherwise one); "完成" returns the ticked paths in "data".
 */
public class ChoosePhotoActivity extends DevBaseActivity implements AdapterView.OnItemClickListener {
    private List<String> mPaths = new ArrayList<>();
    private ListBaseAdapter<String> mAdapter;
    private TextView mDone;
    private int mLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photo);
        // In multi mode the limit is whatever setLimite stored, which is 0 if it was never set;
        // then every tap on an unticked photo is refused.
        mLimit = Constants.ACTION_CHOOSE_PHOTO_MULTI.equals(getIntent().getAction())
                ? SelectPhotoManager.getInstance().getLimite() : 1;
        // listFiles gives null when the folder is missing or unreadable, which leaves the grid
        // empty so the empty view shows; subfolders are not searched.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File f : files) {
                // The name is lowercased before matching, so IMG_1.JPG and a.jpeg both pass, and
                // the pattern has to match the whole name.
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)"))
                    mPaths.add(f.getAbsolutePath());
            }
        }
        mAdapter = new ListBaseAdapter<String>(this, mPaths) {
            @Override
            public View initView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = getInflater().inflate(R.layout.item_choose_photo, parent, false);
                String path = getItem(position);
                // The check box mirrors membership in the shared list, so notifyDataSetChanged
                // after a toggle redraws every tick.
                BaseAppContext.displayLocalImg(convertView.findViewById(R.id.image), path);
                ((CheckBox) convertView.findViewById(R.id.check))
                        .setChecked(SelectPhotoManager.getInstance().getPhotos().contains(path));
                return convertView;
            }
        };
        GridView grid = findView(R.id.grid);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        grid.setEmptyView(findView(R.id.empty));
        mDone = findView(R.id.done);
        mDone.setOnClickListener(this);
        findView(R.id.back).setOnClickListener(this);
        updateDone();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<String> photos = SelectPhotoManager.getInstance().getPhotos();
        String path = mPaths.get(position);
        if (photos.contains(path)) {
            photos.remove(path);
        } else if (photos.size() >= mLimit) {
            showToast("最多只能选择" + mLimit + "张图片");
            return;
        } else {
            photos.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        mDone.setText("完成(" + SelectPhotoManager.getInstance().getPhotos().size() + "/" + mLimit + ")");
    }

    @Override
    public void onClick(View v) {
        // Only done sets a result; the back button reaches the same finish without one.
        if (v.getId() == R.id.done)
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(Constants.KEY_DATA,
                    SelectPhotoManager.getInstance().getPhotos()));
        finish();
    }
}
