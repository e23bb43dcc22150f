package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.view.View;

import com.dalberix.android.property.R;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.ui.photoview.PhotoView;

/**
 * Shows a single image in a PhotoView, taking its path from the "data" extra. It loads the image
 * with loadImageLocal when the "isLocal" extra is true and with loadImageWithDefault otherwise;
 * isLocal defaults to false. The path is printed to standard output, and tapping the image
 * finishes the activity.
 */
public class ShowImageActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        PhotoView image = findView(R.id.show_image);
        String imgPath = getIntent().getStringExtra("data");
        System.out.println("imgPath = " + imgPath);

        boolean isLocal = getIntent().getBooleanExtra("isLocal", false);
        if (isLocal) {
            AppContext.loadImageLocal(image, imgPath);
        } else {
            AppContext.loadImageWithDefault(image, imgPath);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

}
