package com.dorsavia.sevenword.jobs.account;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android takes a null text in Toast.makeText (the login pages make their toast that way, then set the text);
 * Robolectric's shadow throws on it. This one passes "" instead.
 */
@Implements(Toast.class)
public class NullTextToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Only null is replaced; any other text reaches the default shadow unchanged.
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
