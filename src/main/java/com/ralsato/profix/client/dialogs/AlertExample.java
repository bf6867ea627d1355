/*
 * Passing null as the button listener means OK only dismisses the dialog, and no result reaches
 * the caller.
 */
package com.ralsato.profix.client.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Shows a message in a dialog with an OK button.
 */
public class AlertExample {
    public void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }
}
