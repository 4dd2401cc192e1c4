/*
 * Builds, but does not launch, an Intent for the crop screen: a square aspect, a fixed output size
 * and a JPEG written to the given file path.
 */
package com.normevik.modulebase.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 系统裁剪页面的Intent
 */
public class PhotoUtils {

    /**
     * 裁剪成size*size的正方形,结果写入outPath
     */
    public static Intent startPhotoZoom(Uri uri, String outPath, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The read grant lets the crop app open the source when uri is a content Uri owned by this
        // app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        // With return-data false the bitmap is not returned in the result Intent; the caller reads
        // the cropped image from outPath.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        return intent;
    }
}
