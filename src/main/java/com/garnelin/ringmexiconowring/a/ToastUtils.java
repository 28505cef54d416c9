/*
 * Shows short toasts; from builds a new wrapper on each call, holding the given context only for
 * the message it shows.
 */
package com.garnelin.ringmexiconowring.a;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private final Context context;

    private ToastUtils(Context context) {
        this.context = context;
    }

    public static ToastUtils from(Context context) {
        return new ToastUtils(context);
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
