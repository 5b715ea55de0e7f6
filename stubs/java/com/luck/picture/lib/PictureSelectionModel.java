/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry resolves: only the members this app calls. */
package com.luck.picture.lib;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Options of one pick. Cropping is done without a crop screen: the picture is cut to the aspect
 * ratio around its centre. Compressing scales a picture larger than minimumCompressSize down to
 * at most MAX_SIDE px and saves a JPEG at quality 80. The options that only style the library's
 * own picker and crop screens (circleDimmedLayer, showCropFrame, showCropGrid, previewImage,
 * freeStyleCropEnabled, hideBottomControls, imageSpanCount, isCamera) have nothing to act on with
 * the system picker and are accepted and ignored.
 */
public class PictureSelectionModel {
    private static final String TAG = "PictureSelector";
    private static final int MAX_SIDE = 1280;

    private final PictureSelector selector;
    private final boolean camera;
    private Context context;
    private boolean multiple = true;
    private boolean crop;
    private int aspectX;
    private int aspectY;
    private boolean compress;
    private int minimumCompressKb;
    private String imageFormat = ".jpg";

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    public PictureSelectionModel selectionMode(int mode) {
        multiple = mode != PictureConfig.SINGLE;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        crop = enable;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        compress = enable;
        return this;
    }

    /** In KB; smaller pictures are not compressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        minimumCompressKb = kb;
        return this;
    }

    /** ".png" saves PNG files, anything else JPEG. */
    public PictureSelectionModel imageFormat(String format) {
        imageFormat = format;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean enable) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean enable) {
        return this;
    }

    /**
     * Starts the gallery or the camera from the fragment. The camera returns only its preview
     * bitmap, as no EXTRA_OUTPUT Uri (which would need a FileProvider) is passed.
     */
    public void forResult(int requestCode) {
        context = selector.fragment.requireContext().getApplicationContext();
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        }
        PictureSelector.pending = this;
        try {
            // The library opens its own picker activity, but this stub starts the system gallery
            // or camera. When no app handles the intent it only logs, so no result arrives.
            selector.fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + intent.getAction(), e);
        }
    }

    List<LocalMedia> readResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            for (Uri uri : uris) {
                Bitmap bitmap = decode(uri);
                if (bitmap != null) list.add(save(bitmap, list.size()));
            }
            Object preview = data.getExtras() == null ? null : data.getExtras().get("data");
            if (uris.isEmpty() && preview instanceof Bitmap) {
                list.add(save((Bitmap) preview, 0));
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read the picked picture", e);
        }
        return list;
    }

    private Bitmap decode(Uri uri) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        byte[] image = bytes.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Unlike the library, which compresses with its bundled Luban, this only subsamples by
        // powers of two until the longer side is at most MAX_SIDE: a 4000 px side needs
        // inSampleSize 4, which gives 1000 px.
        if (compress && image.length > minimumCompressKb * 1024) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(image, 0, image.length, options);
    }

    private LocalMedia save(Bitmap bitmap, int index) throws IOException {
        if (crop && aspectX > 0 && aspectY > 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // There is no crop screen here. A 4000x3000 picture at 1:1 gives cropW = min(4000,
            // 3000) = 3000 and cropH = min(3000, 4000) = 3000, cut from x offset 500 and y offset
            // 0.
            int cropW = Math.min(w, h * aspectX / aspectY);
            int cropH = Math.min(h, w * aspectY / aspectX);
            bitmap = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        }
        boolean png = ".png".equalsIgnoreCase(imageFormat);
        File file = new File(PictureFileUtils.getCacheDir(context),
                System.currentTimeMillis() + "_" + index + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, compress ? 80 : 100, out);
        }
        return new LocalMedia(file.getAbsolutePath());
    }
}
