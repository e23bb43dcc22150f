/*
 * Gives every screen short toasts, one reusable progress dialog and typed view lookup. It also
 * acts as a click listener with an empty onClick, which subclasses override.
 */
package com.ly.quickdev.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.util.List;

/**
 * Base of every screen: toasts, a progress dialog and small view helpers.
 */
public class DevBaseActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog mProgressDialog;

    @Override
    public void onClick(View v) {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String msg) {
        // The dialog is created on first use and only dismissed afterwards, so later calls reuse
        // it with a new message.
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    public Activity getActivity() {
        return this;
    }

    public boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    public void setActionBarTitle(String title) {
        setTitle(title);
    }
}
