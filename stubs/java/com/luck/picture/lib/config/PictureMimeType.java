/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry resolves: only the members this app calls. */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Media type for openGallery/openCamera: images (the only type this stand-in handles). */
    public static int ofImage() {
        return 1;
    }
}
