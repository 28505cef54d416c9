/*
 * Builds and shows a modal AlertDialog in a themed context, with a title, a message and up to two
 * buttons, each wired to its own ConfirmCallback. A button is added only when its callback is
 * non-null. The isCancel flag makes a button cancel the dialog before its callback runs.
 */
package com.garnelin.ringmexiconowring.d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.f.ConfirmCallback;

public final class DialogHelper {

   public static void showDialog(Context context,
                                 String message,
                                 String title,
                                 String positiveLabel,
                                 String negativeLabel,
                                 final ConfirmCallback positiveCallback,
                                 final ConfirmCallback negativeCallback,
                                 final boolean isCancel) {

       // Wrapping the caller's context in R.style.DialogTheme styles this dialog without changing
       // the context passed in.
       AlertDialog.Builder builder = new AlertDialog.Builder(
               new ContextThemeWrapper(context,
                       R.style.DialogTheme));
        builder.setTitle(title);
        builder.setMessage(message);
        // Back presses and outside taps do not close the dialog, so when both callbacks are null
        // it has no buttons and no way to close it by hand.
        builder.setCancelable(false);
        if(positiveCallback != null) {
            builder.setPositiveButton(positiveLabel,
              new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // With isCancel set, cancel() runs before onConfirm, so the dialog is
                       // already closing when the callback starts.
                       if(isCancel){
                           dialog.cancel();
                       }
                       positiveCallback.onConfirm();
                   }
               });
        }

       if(negativeCallback != null) {
           builder.setNegativeButton(negativeLabel,
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           if(isCancel){
                               dialog.cancel();
                           }
                           negativeCallback.onConfirm();
                       }
                   });
       }

        builder.show();
    }

}
