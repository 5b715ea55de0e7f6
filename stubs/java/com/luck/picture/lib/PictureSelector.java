/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry resolves: only the members this app calls. */
package com.luck.picture.lib;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures through the system: the gallery with ACTION_GET_CONTENT, the camera with
 * ACTION_IMAGE_CAPTURE. The result comes back in the fragment's onActivityResult.
 */
public class PictureSelector {
    /** The last request, whose options obtainMultipleResult applies. */
    static PictureSelectionModel pending;

    final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    /**
     * Copies the picked pictures into the app cache (cropped and compressed as requested) and
     * lists them; empty when nothing could be read.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Decodes and saves files on the caller's thread, while the library's result comes
        // ready-made.
        if (pending == null || data == null) return new ArrayList<>();
        return pending.readResult(data);
    }
}
