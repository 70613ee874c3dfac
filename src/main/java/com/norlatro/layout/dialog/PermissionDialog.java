package com.norlatro.layout.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.core.app.ActivityCompat;

/**
 * Rationale dialog for one permission: cancel runs onCancel; confirm closes the dialog, asks the
 * system for the permission and runs onConfirm. A new rationale replaces the one showing.
 */
public class PermissionDialog {
    private static PermissionDialog sInstance = null;
    private AlertDialog mDialog = null;

    public static PermissionDialog getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionDialog();
        }
        return sInstance;
    }

    /**
     * flag: whether the caller retries after a cancel; the dialog is the same either way.
     */
    public void showRationale(final Activity activity, final String permission, boolean flag,
                              final View.OnClickListener onCancel, final View.OnClickListener onConfirm) {
        dismiss();
        mDialog = new AlertDialog.Builder(activity)
                .setMessage("需要权限：" + permission)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        View button = ((AlertDialog) dialog).getButton(which);
                        dismiss();
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
                        onConfirm.onClick(button);
                    }
                })
                .create();
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
