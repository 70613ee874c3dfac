/*
 * Answers file-input requests from a WebView by opening the system picker for images and returning
 * the chosen Uri to the page. It keeps two callbacks: mUploadMessage for the openFileChooser
 * forms, which takes one Uri, and mUploadMessagesAboveL for onShowFileChooser, which takes a Uri
 * array. The constructor registers a listener with Cocos2dxHelper so the host activity's results
 * reach onActivityResult. That method answers whichever callbacks are pending and clears them.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;

public class MyWebChromeClient extends WebChromeClient {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CHOOSE =2;
    private static final String TAG = "MainActivity";
    /**
     * Pending single-Uri callback from openFileChooser; while it is non-null, another
     * openFileChooser call is ignored.
     */
    ValueCallback mUploadMessage;
    ValueCallback mUploadMessagesAboveL;
    Activity activity;
    private Uri cameraUri;

    public MyWebChromeClient(Activity a){
        activity = a;
        final MyWebChromeClient that = this;
        // The listener forwards every activity result, whatever its request code.
        Cocos2dxHelper.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
                that.onActivityResult(requestCode, resultCode, intent);
                return false;
            }
        });
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType)
    {
        Log.d(TAG,"openFileChooser");
        // While an earlier request is pending, the new callback is neither stored nor answered.
        if (mUploadMessage != null) {
            return;
        }
        mUploadMessage = uploadMsg;
        selectImage();
    }

    public void openFileChooser(ValueCallback uploadMsg)
    {
        openFileChooser(uploadMsg,"");
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg,acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser already pending is answered with null; then a new one is opened
        if (mUploadMessagesAboveL != null) {
            mUploadMessagesAboveL.onReceiveValue(null);
        }
        mUploadMessagesAboveL = filePathCallback;
        selectImage();
        // Returning true tells the WebView that this client will answer filePathCallback.
        return true;
    }



    private void openCamera() {
        try {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String imagePaths = Environment.getExternalStorageDirectory() + "/pisces/TmpImages/" + (System.currentTimeMillis() + ".jpg");
            // 存储照片文件
            File file = new File(imagePaths);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else if (file.exists()) {
                file.delete();
            }
            cameraUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "没有SD卡存取权限, 无法使用摄像机", Toast.LENGTH_SHORT).show();
        }

    }

    private void updatePhotos() {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(cameraUri);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void chosePicture() {
        // The chooser wrapper has a null title; its result comes back under REQUEST_CHOOSE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(intent, null);
        activity.startActivityForResult(wrapperIntent, REQUEST_CHOOSE);
    }

    /**
     * Only paths ending in .png, .PNG, .jpg or .JPG pass, so ".../photo.jpeg" or a path with no
     * extension shows a toast and returns null; null data returns null without a toast.
     */
    private Uri afterChosePic(Intent data) {
        if (data != null) {
            String path = data.getData().getPath();
            if (path != null && (path.endsWith(".png")||path.endsWith(".PNG")||path.endsWith(".jpg")||path.endsWith(".JPG"))) {
                return data.getData();
            }
            Toast.makeText(activity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    private void selectImage() {
        chosePicture();
    }

    /**
     * The newer-style callback is served first, and both may be answered by the same result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mUploadMessagesAboveL != null) {
            this.onActivityResultAboveL(requestCode, resultCode, intent);
        }
        // Results with any request code reach this point; unless the code is REQUEST_CHOOSE or
        // REQUEST_CAMERA with RESULT_OK, the callback receives null, which still ends the pending
        // request.
        if (mUploadMessage == null) {
            return;
        }
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            uri = this.cameraUri;
            Log.e("onActivityResult: ", uri.toString());
            this.updatePhotos();
        }
        if (requestCode == REQUEST_CHOOSE && resultCode == Activity.RESULT_OK) {
            uri = afterChosePic(intent);
        }
        mUploadMessage.onReceiveValue(uri);
        mUploadMessage = null;
    }

    /**
     * Unlike afterChosePic, this checks no extension: the returned data string is parsed as is,
     * and a cancelled or empty result gives the callback null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        // Check that the response is a good one
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                results = new Uri[]{this.cameraUri};
            }
        }
        if (requestCode == REQUEST_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String takePhotoData = data.getDataString();
                    if (takePhotoData != null) {
                        results = new Uri[]{Uri.parse(takePhotoData)};

                    }
                }

            }
        }
        // Clearing the field lets the next onShowFileChooser start without answering a stale
        // callback.
        mUploadMessagesAboveL.onReceiveValue(results);
        mUploadMessagesAboveL = null;
    }

    private class ReOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mUploadMessagesAboveL != null) {
                mUploadMessagesAboveL.onReceiveValue(null);
                mUploadMessagesAboveL = null;
            }
        }
    }

}
