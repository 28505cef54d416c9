/*
 * A vertical, centered column holding a spinner above a message, both added in code by the
 * constructor. setLoading shows exactly one of the two; setMessage always shows the text and lets
 * the spinner stay beside it.
 */
package com.garnelin.ringmexiconowring.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a spinner while a list loads, or a message; a tap on the message calls the listener of
 * setOnclick.
 */
public class LoadingLayout extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView messageView;

    /**
     * This two-argument form is the one used when the view is inflated from XML.
     */
    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(32, 32, 32, 32);
        addView(progressBar);
        addView(messageView);
    }

    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageView.setVisibility(loading ? GONE : VISIBLE);
    }

    /**
     * Unlike setLoading, this keeps the message visible even when loading is true.
     */
    public void setMessage(String message, boolean loading) {
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setOnclick(View.OnClickListener listener) {
        messageView.setOnClickListener(listener);
    }
}
