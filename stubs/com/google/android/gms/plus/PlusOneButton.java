/*
 * Stand-in for Google Play services' +1 button (com.google.android.gms.plus.PlusOneButton): a view
 * showing "+1". initialize(url, requestCode) keeps the page that a click opens, started for a
 * result with that request code from the activity that holds the button.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class PlusOneButton extends TextView {

    String url;
    int requestCode;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not initialized yet: there is no page to open.
                if (url != null) {
                    ((Activity) getContext()).startActivityForResult(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
                }
            }
        });
    }

    public void initialize(String url, int requestCode) {
        this.url = url;
        this.requestCode = requestCode;
    }
}
