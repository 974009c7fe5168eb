package com.dd.voicescore.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The confirm-exit dialog of the exit button. Both buttons go to the listener that the activity
 * hands in, which finishes it on the positive one.
 */
public class EndDialog {
    private final Activity activity;
    private final DialogInterface.OnClickListener listener;

    public EndDialog(Activity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void callDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("앱을 종료하시겠습니까?")
                .setPositiveButton("예", listener)
                .setNegativeButton("아니오", listener)
                .show();
    }
}
