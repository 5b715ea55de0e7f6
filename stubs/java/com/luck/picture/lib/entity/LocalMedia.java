/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry resolves: only the members this app calls. */
package com.luck.picture.lib.entity;

/**
 * One picked picture, as a file in the app cache.
 */
public class LocalMedia {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Path of the cropped and compressed copy (the plain copy when neither was asked for). */
    public String getCompressPath() {
        return compressPath;
    }
}
