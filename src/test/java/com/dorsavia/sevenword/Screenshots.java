package com.dorsavia.sevenword;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Screenshots of a running activity for the launcher and the tests (needs @GraphicsMode(NATIVE)). */
public final class Screenshots {

    private Screenshots() {
    }

    /** Draws the activity's window (decor view) into a bitmap and writes it as PNG. */
    public static File save(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The absolute path gives a bare file name a parent. A failed mkdirs shows up when the
        // file is opened.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
