/*
 * A full overlay with one TextView child, which showMessage fills and makes visible; a click
 * anywhere on the overlay hides it again.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows an opened push message over the content; a tap hides it. */
public class SGPushOverlayContainer extends FrameLayout {

    private final TextView messageView;

    public SGPushOverlayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB with alpha 0xE0 over black, so the content stays faintly visible; the text is
        // opaque white.
        setBackgroundColor(0xE0000000);
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        addView(messageView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });
    }

    public void showMessage(String message) {
        messageView.setText(message);
        setVisibility(VISIBLE);
    }
}
