/*
 * Static bridge between the game and the upload code: it builds a remote object path, starts
 * uploads through QServer with the current Cocos2dx activity, and forwards progress, completion
 * and state callbacks to QCFileFunc on the game's GL thread. The activity is looked up on first
 * use and kept in pInst for every later call.
 */
package org.weldabex.cosfile;

import android.app.Activity;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QCFileMgr {

    private static String TAG = "cosxmlfile";
    private static Activity pInst = null;

    private static void init() {
        // Cached after the first call; later calls reuse this same activity.
        if (pInst == null) {
            pInst = (Activity) Cocos2dxActivity.getContext();
        }
    }



    public static void uploadQCFile(String strLocalPath, int areaId, int roleId, int isJpg, String strSignUrl) {
        init();
        String strTmpPath;
        int rint = (int) (Math.random() * 10000.0 + 1.0);  //产生1-10000的随机数
        long nowTimeStamp = System.currentTimeMillis();
        String strExtName;
        // Only 0 selects PNG; any other value gives a .jpg name.
        if( 0 == isJpg ) {
            strExtName = ".png";
        }
        else {
            strExtName = ".jpg";
        }
        // %4d pads the random number with leading spaces to four characters, e.g. area 3, random
        // 57, role 1024 and time 123456 give "3/  571024123456.jpg".
        strTmpPath = String.format("%d/%4d%d%d%s", areaId, rint, roleId, nowTimeStamp, strExtName);
        Log.d(TAG, "remotePath=" + strTmpPath);
        QServer.UploadFile(pInst, strLocalPath, strTmpPath, strSignUrl);
    }

    /**
     * The caller's remote path is used exactly as given.
     */
    public static void uploadQCFile(String strLocalPath, String strRemotePath, String strSignUrl) {
        init();
        Log.d(TAG, "remotePath=" + strRemotePath);
        QServer.UploadFile(pInst, strLocalPath, strRemotePath, strSignUrl);
    }

    public static void release() {
        // Passes the shared QServer.bucket to QServer.release.
        QServer.release(QServer.bucket);//释放
    }

    public static void onProgressCallback(final long complete, final long target) {
        init();
        ((Cocos2dxActivity) pInst).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                QCFileFunc.onProgressCallback(complete, target);
            }
        });
    }

    public static void onFinished(final int ret, final String strResult) {
        init();
        ((Cocos2dxActivity)pInst).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                QCFileFunc.onFinished(ret, strResult);
                Log.d(TAG, "QCFileMgr.onFinished: " + ret);
            }
        });
    }

    public static void onStateChanged(final String strState) {
        init();
        ((Cocos2dxActivity)pInst).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                QCFileFunc.onStateChanged(strState);
                Log.d(TAG, "onStateChanged: "+strState);
            }
        });
    }

}
