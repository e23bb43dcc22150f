/*
 * The fragment counterpart of DevBaseActivity's toast and progress-dialog helpers. Both are built
 * on the host activity, so they need the fragment attached.
 */
package com.ly.quickdev.library.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the fragments: toasts and a progress dialog on the host activity.
 */
public class DevBaseFragment extends Fragment implements View.OnClickListener {
    private ProgressDialog mProgressDialog;

    @Override
    public void onClick(View v) {
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String msg) {
        // The dialog is bound to the activity attached at first use and kept, so later shows reuse
        // it with a new message.
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }
}
