/*
 * Uploads a local JPEG as an avatar through APIServiceIm's putObject call and reports progress and
 * outcome to an OnOssListener. newImagePath builds the target address first, and upAvatarOss then
 * streams the file there while posting progress to the main thread. The PutObjectRequest built
 * from bucket and key is not what gets sent; it is only handed back to the listener to identify
 * the upload.
 */
package com.normevik.httplib.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.utils.HttpLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
上传头像到 OSS：地址为 OSS_ENDPOINT + bucket + "/" + objectKey，上传后同一地址即图片地址
 */
public class OssUploadFilesUtils {
    private static final String TAG = OssUploadFilesUtils.class.getName();
    /**
     * Main-thread handler for the missing-file failure and for every progress callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 新的头像地址（上传前生成，上传成功后保存为用户的 photo）
     */
    public String newImagePath() {
        // Gives bucketUrl() + "avatar/<millis>_<8 hex chars>.jpg", where the 8 chars are the first
        // eight of a dashless UUID, so two calls in the same millisecond still differ almost
        // surely.
        return bucketUrl() + "avatar/" + System.currentTimeMillis() + "_"
                + UUID.randomUUID().toString().replace("-", "").substring(0, 8) + ".jpg";
    }

    private String bucketUrl() {
        return HttpConfig.OSS_ENDPOINT + HttpConfig.OSS_BUCKET + "/";
    }

    /**
     * @param remoteName newImagePath() 给出的地址
     * @param localPath  本地图片文件
     */
    public void upAvatarOss(Context context, String remoteName, String localPath, final OnOssListener listener) {
        // Strips the bucket prefix to get the key: bucketUrl() + "avatar/a.jpg" gives
        // "avatar/a.jpg", and any other string is used whole.
        String objectKey = remoteName.startsWith(bucketUrl()) ? remoteName.substring(bucketUrl().length()) : remoteName;
        // Created before the file check so the failure callback also has a request to pass on.
        final PutObjectRequest request = new PutObjectRequest(HttpConfig.OSS_BUCKET, objectKey, localPath);
        final File file = new File(localPath);
        if (!file.isFile()) {
            HttpLog.e(TAG, "文件不存在:" + localPath);
            // Posted rather than called directly, so this failure arrives on the main thread like
            // the progress callbacks.
            mHandler.post(() -> listener.onFailed(request));
            return;
        }
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("image/jpeg");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Progress counts bytes written to the sink; a 20000-byte file typically reports
                // 8192, 16384, then 20000 out of 20000.
                final long sumSize = file.length();
                long currentSize = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        sink.write(buffer, 0, len);
                        currentSize += len;
                        final long size = currentSize;
                        mHandler.post(() -> listener.onUploading(size, sumSize));
                    }
                }
            }
        };
        // The upload targets remoteName, the full address, not objectKey.
        APIServiceIm.getInstance().httpPost().putObject(remoteName, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Closed because only the status code is used, which releases the connection.
                if (response.body() != null) {
                    response.body().close();
                }
                if (response.isSuccessful()) {
                    listener.onSuccess(request);
                } else {
                    HttpLog.e(TAG, "上传失败 http " + response.code());
                    listener.onFailed(request);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HttpLog.e(TAG, "上传失败:" + t.getMessage());
                listener.onFailed(request);
            }
        });
    }

    public interface OnOssListener {
        void onSuccess(PutObjectRequest request);

        void onFailed(PutObjectRequest request);

        void onUploading(long currentSize, long sumSize);
    }
}
