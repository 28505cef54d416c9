/*
 * Sends a one-off message. The Send click reads the field and refuses blank text with a toast;
 * otherwise it builds a SENDTO intent whose address, subject and body come from string resources
 * and the field.
 */
package com.garnelin.ringmexiconowring;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.a.ToastUtils;

/**
 * A feedback form: Send opens an e-mail to the app's address with the text.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText textView = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textView.getText().toString().trim();
                // Whitespace-only input counts as empty because of the trim above.
                if (text.isEmpty()) {
                    ToastUtils.from(FeedbackActivity.this).show(getString(R.string.feedback_empty));
                    return;
                }
                // SENDTO with a mailto URI leaves the choice of mail app to the system; the app
                // itself sends nothing.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(intent);
            }
        });
    }
}
