/*
 * Gets a picture or a video from the camera screen or the device's media picker and reports the
 * resulting file path to native code through onCroped, with each call posted to the GL thread. The
 * open methods fill pInst when needed, check permission through PermissionUtils and start an
 * activity under one of the reqType request codes. The results then have to arrive through
 * onActivityResult, which routes them by that code. Album picks are cropped square by the Crop
 * library into cropped.png. No-crop picks and camera shots are scaled, rotated by their EXIF tag
 * and written to nocropped.png, and video picks report the path resolved from the picked URI. Both
 * images live under the SD card path plus PhotoCache.
 */
package org.weldabex.camera;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.soundcloud.android.crop.Crop;
import com.uqm.crashsight.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GameControllerUtils;

public class CameraHelper {
    static String TAG = "CameraHelper";


    /**
     * Request codes passed to startActivityForResult. onActivityResult tells the flows apart by
     * these codes and by Crop.REQUEST_CROP, and it ignores reqTypeNone.
     */
    public static final int reqTypeNone = 0x1101;
    public static final int reqTypeAlbum = 0x1102;
    public static final int reqTypeCamera = 0x1103;
    public static final int reqTypeAlbumNoCrop = 0x1104;
    public static final int reqTypeAlbumVideo = 0x1105;

    /**
     * Folder under Cocos2dxHelper.getSDCardPath() that holds cropped.png and nocropped.png. Init
     * replaces this default with a per-package folder, e.g. package a.b gives /pisces/a.b/croped/.
     */
    static String PhotoCache = "/pisces/croped/";
    /**
     * Native receiver of the result path, called on the GL thread. An empty string reports either
     * a failed album start or a video pick that returned no data.
     */
    public static native void onCroped(String path);

    /**
     * Activity that starts every request, so its results are the ones onActivityResult receives.
     * When Init was not called, the open methods fill it from Cocos2dxActivity.getContext().
     */
    private static Activity pInst;


    public static void Init(Activity act) {
        pInst = act;
        PhotoCache = String.format("/pisces/%s/croped/", act.getPackageName());
    }

    public static void openCamera() {
        if (null == pInst) {
            pInst = (Activity) Cocos2dxActivity.getContext();
        }


        // When the permission check returns false, nothing is started and nothing is reported
        // here.
        if (PermissionUtils.isCameraPermission(pInst, 4097)) {
            openCamera_ex();
        }

    }

    public static void openPhotos() {
        if (null == pInst) {
            pInst = (Activity) Cocos2dxActivity.getContext();
        }

        if (PermissionUtils.isPhotosPermission(pInst, 4097)) {
            openAlbum(reqTypeAlbum);
        }
    }

    public static void openPhotosNoCrop() {
        if (null == pInst) {
            pInst = (Activity) Cocos2dxActivity.getContext();
        }
        if (PermissionUtils.isPhotosPermission(pInst, 4097)) {
            openAlbum(reqTypeAlbumNoCrop);
        }
    }

    public static void openVideo() {
        if (null == pInst) {
            pInst = (Activity) Cocos2dxActivity.getContext();
        }
        if (PermissionUtils.isPhotosPermission(pInst, 4097)) {
            openAlbum(reqTypeAlbumVideo);
        }
    }

    /////////////////////////////////////////////////////////////////////////////

    private static void openCamera_ex() {
        try {
            if (null == pInst) {
                pInst = (Activity) Cocos2dxActivity.getContext();
            }

            ClassLoader loader = Cocos2dxActivity.getContext().getClassLoader();
            final String cameraViewName = "org.weldabex.camera.CameraViewActivity";
            // The camera screen is found by name through the class loader. Any failure in loading
            // or starting it is swallowed, and no onCroped call follows.
            Class<?> classType =  loader.loadClass(cameraViewName);

            Intent intent = new Intent(pInst, classType);
            pInst.startActivityForResult(intent, reqTypeCamera);
        } catch (Exception ex) {
        }
    }

    /**
     * reqAlbum becomes the request code, which decides in onActivityResult whether the pick goes
     * to cropping or straight to saving. reqTypeAlbumVideo picks from the videos instead.
     */
    private static void openAlbum(int reqAlbum) {
        try {
            // Video requests browse the video table; every other request browses the image table.
            Uri media = reqAlbum == reqTypeAlbumVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intent intent = new Intent(Intent.ACTION_PICK, media);
            pInst.startActivityForResult(intent, reqAlbum);
        } catch (Exception ex) {
            ex.printStackTrace();
            ((Cocos2dxActivity) pInst).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onCroped("");
                }
            });
        }
    }

    private static void cropPhoto(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");

            // aspectX , aspectY :宽高的比例

            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // outputX , outputY : 裁剪图片宽高

            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);

            pInst.startActivityForResult(intent, 3);
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    //选择相册
    public static void onSelectAlbum(final Intent data) {
        try {
            // Copies the picked image, or the camera screen's picture named in "tlphotonname",
            // into the cache folder without cropping, then reports the copy's path.
            String strPath = data.hasExtra("tlphotonname") ? data.getStringExtra("tlphotonname") : GetAlbumImagePath(data);
            //非裁切模式选择图片
            String saveDir = Cocos2dxHelper.getSDCardPath() + PhotoCache;
            // The folder must exist before onSelectAlbumPath opens its output stream.
            GameControllerUtils.ensureDirectoryExist(saveDir);
            // The name is fixed, so each no-crop pick or camera shot replaces the previous file.
            final String nocropedPath = saveDir + "nocropped.png";
            // false selects the fit-to-1024 scaling in onSelectAlbumPath.
            boolean isCropOrNot = false;
            // A picture that cannot be read or written reports nothing, as a cancelled pick does.
            if (!onSelectAlbumPath(strPath, nocropedPath, isCropOrNot)) {
                return;
            }

            ((Cocos2dxActivity) pInst).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onCroped(nocropedPath);
                    Log.d(TAG, "handleCrop: " + nocropedPath);
                }
            });
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Reads strPath whole, decodes it, applies the EXIF rotation and a scale, then writes JPEG at
     * quality 95 to nocropedPath, which may be the same file as strPath. A missing file or any
     * exception gives false.
     */
    public static boolean onSelectAlbumPath(String strPath, String nocropedPath, boolean isCropOrNot) {
        // Answers whether the picture was written. A null source path writes nothing.
        if (strPath == null) return false;
        File fSource = new File(strPath);
        if (fSource.exists()) {


            try {
                FileInputStream inputStream = new FileInputStream(fSource);
                // available() is taken as the file size, and the buffer is sized to it up front.
                int fSize = inputStream.available();
                int fOffset = 0;
                byte[] imgData = new byte[fSize];
                while (true) {
                    // Reads at most 1024 bytes per call. Once the buffer is full the requested
                    // length is 0, so read returns 0 and the loop ends; end of file (-1) also ends
                    // it.
                    int readSize = inputStream.read(imgData, fOffset, Math.min(fSize - fOffset, 1024));
                    if (readSize <= 0)
                        break;

                    fOffset += readSize;
                }
                inputStream.close();

                // An undecodable file yields null here. The NullPointerException at the next
                // getWidth call is caught below, and false is returned.
                Bitmap b = BitmapFactory.decodeByteArray(imgData, 0, fSize);
                Matrix m = new Matrix();

                ExifInterface faceExif = new ExifInterface(fSource.getAbsolutePath());
                // A missing tag reads as the default 0. Like every value other than the three
                // rotations, it leaves the image unrotated.
                int ori = faceExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                float rotateAngle = 0;

                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotateAngle = 90.0f;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotateAngle = 180.0f;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotateAngle = 270.0f;
                        break;
                    default:
                        rotateAngle = 0.0f;
                        break;
                }

                if (isCropOrNot) {
                    // Crop mode shrinks only images wider than 1024, scaling each axis to exactly
                    // 1024. A 2048x1536 image gets factors 0.5 and about 0.667 and becomes
                    // 1024x1024.
                    if (b.getWidth() > 1024) {
                        float scaleWidth;
                        float scaleHeight;
                        scaleWidth = 1024 / (float) b.getWidth();
                        scaleHeight = 1024 / (float) b.getHeight();
                        m.setScale(scaleWidth, scaleHeight);
                    }
                } else {
                    // No-crop mode fits the longer side to 1024 and enlarges smaller images too.
                    // For example, 4000x3000 gives 0.256 and 1024x768, and 512x256 gives 2.0 and
                    // 1024x512.
                    float scale = 1024 / (float) (b.getWidth() > b.getHeight() ? b.getWidth() : b.getHeight());
                    m.setScale(scale, scale);
                }

                // The rotation is applied after the scale, about the centre of the unscaled
                // bitmap. createBitmap then builds the result from the whole source through this
                // matrix.
                m.postRotate(rotateAngle, ((float) b.getWidth()) / 2, ((float) b.getHeight()) / 2);
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

                FileOutputStream fos = new FileOutputStream(nocropedPath);
                // compress's result is returned as is; exceptions from the stream go to the catch
                // and give false.
                boolean written = b.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.close();
                return written;

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
        return false;
    }

    public static void onSelectAlbumVideo(final Intent data) {
        try {
            if (data != null) {
                // The video's path comes from the same resolvers used for images, and it is
                // captured before the result is posted to the GL thread.
                final String path = GetAlbumImagePath(data);

                ((Cocos2dxActivity) pInst).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onCroped(path);
                    }
                });

            } else {
                ((Cocos2dxActivity) pInst).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onCroped("");
                    }
                });

            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + " resultCode=" + resultCode);

        switch (requestCode) {
            case reqTypeNone:
                break;
            case reqTypeAlbum:
            case reqTypeAlbumNoCrop:
                // A pick that is not RESULT_OK ends here, with no onCroped call.
                if (resultCode == Activity.RESULT_OK) {
                    // The album request goes to cropping; the no-crop album request is saved
                    // directly.
                    if (requestCode == reqTypeAlbum) {
                        beginCrop(data.getData());
                    } else {
                        onSelectAlbum(data);
                    }
                }
                break;
            case reqTypeCamera://拍照
                // The camera screen returns reqTypeCamera with the picture's path; closed without
                // one, it reports nothing.
                if (resultCode == reqTypeCamera && data != null && data.hasExtra("tlphotonname")) {
                    onSelectAlbum(data);
                }
                break;
            case reqTypeAlbumVideo:  //视频
                if (resultCode == Activity.RESULT_OK) {
                    onSelectAlbumVideo(data);
                } else {
                    // A cancelled or failed video pick reports an empty path through
                    // onSelectAlbumVideo(null).
                    onSelectAlbumVideo(null);
                }
                break;
            case Crop.REQUEST_CROP://裁剪
                // The crop result is rewritten in place first (rotated by EXIF, and shrunk to 1024
                // when wider). This happens synchronously, so the file is final before handleCrop
                // posts its path.
                String saveDir = Cocos2dxHelper.getSDCardPath() + PhotoCache;
                String tmpPath = saveDir + "cropped.png";
                onSelectAlbumPath(tmpPath, tmpPath, true);
                handleCrop(resultCode, data);
                break;

            default:
                break;
        }

    }

    private static void beginCrop(Uri source) {
        // Without an activity, no crop starts and nothing is reported.
        if (null == pInst) return;
        String saveDir = Cocos2dxHelper.getSDCardPath() + PhotoCache;
        GameControllerUtils.ensureDirectoryExist(saveDir);

        Uri destination = Uri.fromFile(new File(saveDir, "cropped.png"));
        // asSquare fixes a 1:1 crop. start launches the Crop screen, whose result comes back under
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(pInst);
    }

    private static void handleCrop(int resultCode, Intent result) {
        // Cancelling the crop reopens the album picker, going through the permission check again.
        // Any code other than cancel or OK reports nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            openPhotos();
        } else if (resultCode == Activity.RESULT_OK) {
            ((Cocos2dxActivity) pInst).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The path is rebuilt from PhotoCache at run time, matching the destination
                    // set in beginCrop.
                    String saveDir = Cocos2dxHelper.getSDCardPath() + PhotoCache;
                    final String path = saveDir + "cropped.png";

                    onCroped(path);
                    Log.d(TAG, "handleCrop: " + path);
                }
            });
        }
    }


    /**
     * Tries CameraPathHelper first, and falls back to this class's own lookups when that gives
     * null. data must carry a URI, because GetPath reads its scheme.
     */
    static String GetAlbumImagePath(Intent data) {
        String path = CameraPathHelper.GetPath(data);
        if (path == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return GetImagePathOnKitKat(data);
            } else {
                return getImagePath(data.getData(), null);
            }
        } else {
            return path;
        }
    }

    private static String GetImagePathOnKitKat(Intent data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return "";

        String path = null;
        Uri imageAlbumUri = data.getData();

        if (imageAlbumUri == null) {
            Log.d(TAG, "GetImagePathOnKitKat  null uri");
        } else {
            Log.d(TAG, "GetImagePathOnKitKat");
        }


        if (DocumentsContract.isDocumentUri(pInst, imageAlbumUri)) {
            String documentId = DocumentsContract.getDocumentId(imageAlbumUri);
            // A media document id such as image:42 gives the selection _id=42 in the image table.
            if ("com.android.providers.media.documents".equals(imageAlbumUri.getAuthority())) {
                String id = documentId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                path = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageAlbumUri.getAuthority())
                    && TextUtils.isDigitsOnly(documentId)) {
                // A downloads document id is parsed as a long. A non-numeric id finds no path.
                Uri tmpUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                path = getImagePath(tmpUri, null);
            }
        } else if ("content".equalsIgnoreCase(imageAlbumUri.getScheme())) {
            // A plain content URI is queried as is, and a file URI already holds the path.
            path = getImagePath(imageAlbumUri, null);
        } else if ("file".equalsIgnoreCase(imageAlbumUri.getScheme())) {
            path = imageAlbumUri.getPath();
        }

        return path;
    }

    private static String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = null;
        try {
            // Only the first row's DATA column is read. A missing row or column leaves path null,
            // and a failed query is printed and also gives null.
            cursor = pInst.getContentResolver().query(uri, null, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex != -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null)
                cursor.close();
        }

        return path;
    }
}
