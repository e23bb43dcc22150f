/*
 * Runs the camera-or-gallery flow. showGetImageDialog launches one source and the host passes its
 * onActivityResult calls through, leaving the picture in mFile. With clipping on, a crop activity
 * runs next and its file is delivered instead. The same instance must handle every return, since
 * the file names are fixed in its constructor.
 */
package com.ly.quickdev.library.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera or the gallery, optionally cropped to a square, and hands back
 * the bitmap with its file path. The caller forwards its onActivityResult here.
 */
public class ImageTools {
    /**
     * Distinct request codes let onActivityResult tell the three returns apart and ignore any
     * others.
     */
    private static final int REQ_CAMERA = 0x101;
    private static final int REQ_GALLERY = 0x102;
    private static final int REQ_CLIP = 0x103;

    private Activity mActivity;
    private Fragment mFragment;
    private boolean mShouldClip;
    private File mFile;
    private File mClipFile;

    public interface OnBitmapCreateListener {
        void onBitmapCreate(Bitmap bitmap, String path);
    }

    public ImageTools(Activity activity) {
        mActivity = activity;
        // Both files share one millisecond name in the external cache folder, as <millis>.jpg and
        // <millis>_clip.jpg.
        String name = String.valueOf(System.currentTimeMillis());
        mFile = new File(activity.getExternalCacheDir(), name + ".jpg");
        mClipFile = new File(activity.getExternalCacheDir(), name + "_clip.jpg");
    }

    public ImageTools(Fragment fragment) {
        // The fragment must already be attached, since its activity supplies the cache folder and
        // the content resolver; results then arrive in the fragment's onActivityResult.
        this(fragment.getActivity());
        mFragment = fragment;
    }

    public void setShouldClip(boolean shouldClip) {
        mShouldClip = shouldClip;
    }

    public void showGetImageDialog(String title) {
        new AlertDialog.Builder(mActivity).setTitle(title)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first item starts the camera and tells it to write straight into
                        // mFile; the second starts the gallery, which returns a content Uri
                        // instead.
                        if (which == 0)
                            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile)), REQ_CAMERA);
                        else
                            start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                    .setType("image/*"), REQ_GALLERY);
                    }
                }).show();
    }

    private void start(Intent intent, int requestCode) {
        if (mFragment != null)
            mFragment.startActivityForResult(intent, requestCode);
        else
            mActivity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, OnBitmapCreateListener listener) {
        if (resultCode != Activity.RESULT_OK)
            return;
        // A gallery pick is copied into mFile first, so the crop and decode steps always work on a
        // file path; a failed copy ends the flow silently.
        if (requestCode == REQ_GALLERY && !copy(data.getData(), mFile))
            return;
        if (requestCode == REQ_CLIP) {
            deliver(mClipFile, listener);
        } else if (requestCode == REQ_CAMERA || requestCode == REQ_GALLERY) {
            // The crop asks for a square 300 by 300 output written to mClipFile instead of
            // returned in the intent, and its result comes back here as REQ_CLIP.
            if (mShouldClip)
                start(new Intent("com.android.camera.action.CROP")
                        .setDataAndType(Uri.fromFile(mFile), "image/*")
                        .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                        .putExtra("outputX", 300).putExtra("outputY", 300)
                        .putExtra("return-data", false)
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mClipFile)), REQ_CLIP);
            else
                deliver(mFile, listener);
        }
    }

    private boolean copy(Uri uri, File file) {
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes the file scaled down to about 1024 pixels on its longer side.
     */
    private void deliver(File file, OnBitmapCreateListener listener) {
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For a 4000 by 3000 photo, 4000 / 1024 is 3 by integer division, so roughly a third of
        // each side is decoded; anything up to 2047 on its longer side gets 1 and is decoded at
        // full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        listener.onBitmapCreate(BitmapFactory.decodeFile(path, options), path);
    }
}
