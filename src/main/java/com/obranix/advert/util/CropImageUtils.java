package com.obranix.advert.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图、裁剪。
 * Photos, picked images and crops are files in the app's external cache dir, shared with the
 * camera and crop apps through the FileProvider of authority com.obranix.advert.provider.
 */
public class CropImageUtils {

    private static final String AUTHORITY = "com.obranix.advert.provider";
    private static final int REQUEST_TAKE_PHOTO = 201;
    private static final int REQUEST_OPEN_ALBUM = 202;
    private static final int REQUEST_CROP_PICTURE = 203;

    private static CropImageUtils mInstance;

    private String takePhotoPath;//拍照保存路径
    private String cropPicturePath;//裁剪保存路径

    private CropImageUtils() {
    }

    public static CropImageUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CropImageUtils();
        }
        return mInstance;
    }

    public interface OnResultListener {
        void takePhotoFinish(String path);

        void selectPictureFinish(String path);

        void cropPictureFinish(String path);
    }

    /**
     * 拍照
     */
    public void takePhoto(Activity activity) {
        File file = newCacheFile(activity, "photo_");
        takePhotoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 打开相册
     */
    public void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_OPEN_ALBUM);
    }

    /**
     * 裁剪图片 at path into a new file.
     */
    public void cropPicture(Activity activity, String path) {
        File file = newCacheFile(activity, "crop_");
        cropPicturePath = file.getAbsolutePath();
        Uri outUri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileProvider.getUriForFile(activity, AUTHORITY, new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // The output uri rides in the clip data too, so the write grant reaches the crop app.
        intent.setClipData(ClipData.newRawUri("", outUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP_PICTURE);
    }

    /**
     * Turns the answer of takePhoto, openAlbum or cropPicture into the listener's call with the
     * image file's path. Cancelled requests and other request codes call nothing.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OnResultListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                listener.takePhotoFinish(takePhotoPath);
                break;
            case REQUEST_OPEN_ALBUM:
                String path = getPath(activity, data.getData());
                if (path != null) {
                    listener.selectPictureFinish(path);
                }
                break;
            case REQUEST_CROP_PICTURE:
                listener.cropPictureFinish(cropPicturePath);
                break;
        }
    }

    /**
     * A file uri gives its path; any other uri is copied into a cache file. Null when it can't be
     * read.
     */
    private String getPath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = newCacheFile(activity, "select_");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            MLog.e("读取图片失败：" + e);
            return null;
        }
        return file.getAbsolutePath();
    }

    private File newCacheFile(Activity activity, String prefix) {
        return new File(activity.getExternalCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
    }
}
