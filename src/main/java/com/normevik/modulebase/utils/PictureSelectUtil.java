/*
 * Gets one image from the gallery or the camera, optionally crops it, and hands the final Uri to a
 * callback. A short-lived builder collects the choices; select() attaches a headless
 * SelectFragment to the activity, reusing it by tag, and starts it. The fragment then runs the
 * pick and crop screens through its two result launchers. A cancel or a failed launch means no
 * callback. getFileFromMediaUri turns a resulting Uri into a readable local path.
 */
package com.normevik.modulebase.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册或相机取一张图片,可再裁剪,结果Uri通过OnCallback返回(取消时不回调)
 * 用法: PictureSelectUtil.with(activity).gallery().crop().setCallback(cb).select();
 * 相机照片和裁剪结果存放在外部缓存目录share/下,通过FileProvider(包名+".fileProvider")共享
 */
public class PictureSelectUtil {
    private static final String TAG = PictureSelectUtil.class.getName();
    private static final String FRAGMENT_TAG = "PictureSelectUtil";
    /**
     * 裁剪输出边长(px)
     */
    private static final int CROP_SIZE = 300;

    /**
     * Called only on success, at most once for each select, with the camera file, the picked
     * gallery Uri or the crop output.
     */
    public interface OnCallback {
        void onCallback(Uri uri);
    }

    /**
     * Builder state; each with() makes a new instance, and the values are handed to the fragment
     * only when select runs.
     */
    private final FragmentActivity mActivity;
    private boolean mCamera;
    private boolean mCrop;
    private OnCallback mCallback;

    private PictureSelectUtil(FragmentActivity activity) {
        mActivity = activity;
    }

    public static PictureSelectUtil with(FragmentActivity activity) {
        return new PictureSelectUtil(activity);
    }

    /**
     * 从相册选(默认)
     */
    public PictureSelectUtil gallery() {
        mCamera = false;
        return this;
    }

    /**
     * 拍照
     */
    public PictureSelectUtil camera() {
        mCamera = true;
        return this;
    }

    /**
     * 取图后裁剪成正方形;系统没有裁剪页面时直接返回原图
     */
    public PictureSelectUtil crop() {
        mCrop = true;
        return this;
    }

    public PictureSelectUtil setCallback(OnCallback callback) {
        mCallback = callback;
        return this;
    }

    public void select() {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // A destroyed FragmentManager cannot take a transaction, so select quietly does nothing
        // and no callback comes.
        if (fragmentManager.isDestroyed()) {
            return;
        }
        // Repeated select calls on the same activity share one fragment, so a new start replaces
        // the crop flag, callback and camera Uri of any earlier call.
        SelectFragment fragment = (SelectFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new SelectFragment();
            // commitNow adds the fragment synchronously, so its onCreate has registered the
            // launchers before start uses them on the next line; allowing state loss lets this
            // also work after the activity has saved its state.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.start(mCamera, mCrop, mCallback);
    }

    /**
     * 共享给相机/裁剪页面的图片文件
     */
    private static File newShareFile(Context context, String prefix) {
        // Falls back to the internal cache when getExternalCacheDir returns null; the timestamp in
        // the name makes each photo or crop a new file.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "share");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private static Uri shareUri(Context context, File file) {
        // The authority has to match the FileProvider the app declares; otherwise getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }

    /**
     * Uri对应的本地文件路径;没有路径的content地址先复制到缓存目录
     *
     * @return 取不到时为null
     */
    public static String getFileFromMediaUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Gallery items usually expose a path in the media store's DATA column; the canRead
            // check skips paths that exist but cannot be opened, and a failed query is only logged
            // before the code falls through to the copy.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = index >= 0 ? cursor.getString(index) : null;
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            } catch (Exception e) {
                L.i(TAG, "query _data:" + e.getMessage());
            }
            // With no usable path, the stream is copied into the internal cache under a
            // timestamped name, and the copy's path is returned.
            File file = new File(context.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    return null;
                }
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return file.getPath();
            } catch (Exception e) {
                L.e(TAG, "copy uri:" + e.getMessage());
                return null;
            }
        }
        // For any other scheme the Uri's path part is returned as it is.
        return uri.getPath();
    }

    /**
     * 不可见的Fragment,负责启动相册/相机/裁剪并接收结果
     */
    public static class SelectFragment extends Fragment {
        private ActivityResultLauncher<Intent> mPickLauncher;
        private ActivityResultLauncher<Intent> mCropLauncher;
        private boolean mCrop;
        private OnCallback mCallback;
        /**
         * Non-null only while a camera shot is pending; onPickResult uses it to tell a camera
         * result from a gallery result.
         */
        private Uri mCameraUri;
        private Uri mCropUri;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Launchers must be registered before the fragment is started, which is why they are
            // set up here and why select adds the fragment before calling start.
            mPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
            mCropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCropResult);
        }

        void start(boolean camera, boolean crop, OnCallback callback) {
            mCrop = crop;
            mCallback = callback;
            Intent intent;
            if (camera) {
                // The camera writes the full-size photo into a file this app owns; its result
                // Intent usually has no data, so onPickResult takes the Uri from mCameraUri.
                mCameraUri = shareUri(requireContext(), newShareFile(requireContext(), "camera_"));
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Clearing it makes onPickResult read the picked Uri from the result Intent
                // instead of reusing a leftover camera Uri.
                mCameraUri = null;
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
            }
            try {
                // With no app to handle the Intent the launch throws; the error is logged and the
                // caller gets no callback.
                mPickLauncher.launch(intent);
            } catch (Exception e) {
                L.e(TAG, "no activity for " + intent.getAction());
            }
        }

        private void onPickResult(ActivityResult result) {
            if (result.getResultCode() != Activity.RESULT_OK) {
                return;
            }
            // Camera: the file Uri made in start. Gallery: the Uri in the result Intent. If there
            // is neither, nothing is delivered.
            Uri uri = mCameraUri != null ? mCameraUri : (result.getData() == null ? null : result.getData().getData());
            if (uri == null) {
                return;
            }
            // When no crop screen can be resolved, startCrop returns false and the uncropped image
            // is delivered.
            if (mCrop && startCrop(uri)) {
                return;
            }
            deliver(uri);
        }

        private boolean startCrop(Uri uri) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // Checked before the output file is made, so no empty crop file is left behind when no
            // crop app exists.
            if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
                return false;
            }
            mCropUri = shareUri(requireContext(), newShareFile(requireContext(), "crop_"));
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", CROP_SIZE);
            intent.putExtra("outputY", CROP_SIZE);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mCropLauncher.launch(intent);
            return true;
        }

        private void onCropResult(ActivityResult result) {
            // A cancelled crop delivers nothing, not even the uncropped image.
            if (result.getResultCode() == Activity.RESULT_OK && mCropUri != null) {
                deliver(mCropUri);
            }
        }

        private void deliver(Uri uri) {
            // With no callback set, the result is dropped.
            if (mCallback != null) {
                mCallback.onCallback(uri);
            }
        }
    }
}
