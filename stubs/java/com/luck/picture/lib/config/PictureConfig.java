/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry resolves: only the members this app calls. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** selectionMode: pick one image. */
    public static final int SINGLE = 1;
    /** Request code the app passes to forResult and checks in onActivityResult. */
    public static final int CHOOSE_REQUEST = 188;
}
