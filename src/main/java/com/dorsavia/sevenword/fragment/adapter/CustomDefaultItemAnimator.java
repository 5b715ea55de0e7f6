package com.dorsavia.sevenword.fragment.adapter;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator for the message list without the change cross-fade, so rows refreshed with
 * notifyItemChanged (play state, read state) do not flicker.
 */
public class CustomDefaultItemAnimator extends DefaultItemAnimator {

    public CustomDefaultItemAnimator() {
        // With change animations off, a changed row is rebound in place instead of cross-faded.
        setSupportsChangeAnimations(false);
    }
}
