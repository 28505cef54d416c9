/*
 * Only inflates the policy layout; the screen holds no state and no logic of its own.
 */
package com.garnelin.ringmexiconowring;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garnelin.ringmalayalamnowring.R;

/**
 * Shows the privacy policy text.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
