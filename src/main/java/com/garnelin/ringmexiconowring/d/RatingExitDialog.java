/*
 * Shows a title-less dialog with a transparent window background and three tappable views. A tap
 * on any of them passes that view's resource id to the ExitListener and then dismisses the dialog.
 */
package com.garnelin.ringmexiconowring.d;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.f.ExitListener;

public class RatingExitDialog extends Dialog {

    private ExitListener listener;

    public RatingExitDialog(Context context, ExitListener listener) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        setContentView(R.layout.dialog_rating_exit);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyChoice(R.id.close);
            }
        });

        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyChoice(R.id.exit);
            }
        });

        findViewById(R.id.rateMe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyChoice(R.id.rateMe);
            }
        });

        // Assigning this after the click handlers works because no click can arrive before the
        // constructor returns. It must be non-null, since notifyChoice calls it without a check.
        this.listener = listener;
    }


    /**
     * The listener is told first, so it sees the choice while the dialog is still showing.
     */
    private void notifyChoice(int id) {
        this.listener.onChoice(id);
        this.dismiss();
    }
}
