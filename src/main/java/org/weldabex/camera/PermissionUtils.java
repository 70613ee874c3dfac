/*
 * Helpers for the camera flow: two runtime permission checks that request the permission when it
 * is missing, and a loader that shrinks an image file for use in memory. getBitmapByPath first
 * reads only the image bounds to choose a sample size, decodes a reduced RGB_565 bitmap, then
 * hands it to compressImage, which re-encodes it as JPEG at falling quality until it is about 100
 * KB or less and decodes that result.
 */
package org.weldabex.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PermissionUtils {
    private static String TAG = "PermissionUtils";
    private static String[] PERMISSIONS_CAMERA = {
            android.Manifest.permission.CAMERA
    };
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };
    //检查拍照权限
    public static boolean isCameraPermission(Activity activity,int requestCode) {
        // Below API 23 permissions are granted at install, so only newer versions check at
        // runtime. A false result means the request dialog was started; the caller has to wait for
        // the result callback carrying the same requestCode before using the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (result != PackageManager.PERMISSION_GRANTED) {
                //申请CAMERA权限
                ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA,
                        requestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    //检查图片读取权限
    public static boolean isPhotosPermission(Activity activity, int requestCode) {
        // Same pattern as the camera check, applied to reading external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                //申请READ_EXTERNAL_STORAGE权限
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                        requestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * 通过路径压缩图片
     */
    public static Bitmap getBitmapByPath(String imagePath, int width, int height) {
        FileInputStream is = null;
        Bitmap bitmap = null;
        try {
            File file = new File(imagePath);
            Log.d(TAG, "getBitmapByPath:" + imagePath + " exist:" + file.exists());
            // A missing file gives null before anything is decoded.
            if (!file.exists()) {
                return null;
            }
            Log.d(TAG, "getBitmapByPath 111");
            is = new FileInputStream(file);
            Log.d(TAG, "getBitmapByPath 2222");
            // 第一次解析只读取宽高，不申请像素内存
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Log.d(TAG, "getBitmapByPath 333");
            // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
            // and outHeight, which stay -1 when the file cannot be decoded.
            BitmapFactory.decodeFile(imagePath, opts);

            // 此时已经得到bitmap的宽高
            int bitmapWidth = opts.outWidth;
            int bitmapHeight = opts.outHeight;

            // 目标的宽高
            int screenWidth = width;
            int screenHeight = height;

            if (bitmapWidth == -1 || bitmapHeight == -1) {
                return null;
            }

            // 计算缩放比例
            int be = 1;

            // The factor is the integer ratio of the longer side to its target, e.g. a 4000x3000
            // image with width 1000 gives 4; a square image or one already within the target keeps
            // 1.
            if (bitmapWidth > bitmapHeight && bitmapWidth > screenWidth) {
                be = bitmapWidth / screenWidth;
            } else if (bitmapWidth < bitmapHeight && bitmapHeight > screenHeight) {
                be = bitmapHeight / screenHeight;
            }
            // The sample factor must be at least 1.
            if (be <= 0) {
                be = 1;
            }

            // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
            Log.d(TAG, "getBitmapByPath 4444");
            opts.inJustDecodeBounds = false;
            // BitmapFactory rounds inSampleSize down to a power of two, so a factor of 3 decodes
            // at half size per side.
            opts.inSampleSize = be;

            // RGB_565 takes 2 bytes per pixel instead of 4 and drops any alpha channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(imagePath, opts);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Running out of memory while decoding leaves bitmap null, which the caller sees as a
            // null result.
            e.printStackTrace();
        } finally {
            try {
                // Closing errors are ignored, including the one raised when an early return left
                // the stream null.
                is.close();
            } catch (Exception e) {

            }
        }
        // 压缩好比例大小后再进行质量压缩
        Log.d(TAG, "call compressImage");
        if (bitmap == null) {
            return null;
        }
        return compressImage(bitmap);
    }


    /**
     * 质量压缩
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 90;
        // The first pass uses quality 100; the loop lowers the value before each retry, so the
        // qualities tried are 100, 80, 70 and so on down to 10, and 90 is never used.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int length = baos.toByteArray().length;
        //循环判断如果压缩后图片是否大于100kb,大于继续压缩
        while ((length / 1024 > 100) && options>=20 ) {
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            length = baos.toByteArray().length;
        }
        // The input bitmap is recycled, so callers must not use it afterwards; the returned bitmap
        // keeps the same pixel size, decoded from the lossy JPEG bytes.
        image.recycle();
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }
}
