/*
 * Walks a list of Android permissions in order and, at the first one not yet granted, shows a
 * PermissionDialog rationale with a deny listener and a continue listener, then returns. The
 * continue listener recurses on the permissions after it, so only one dialog is open at a time.
 * Results reach the ActionCallBack as code 1 (all passed or nothing to ask) or 2 (denied).
 * requestPermissions stops at the first denial, while requestPermissionsWithRetry keeps going
 * after a denial but carries retry=false, so its final code becomes 2.
 */
package com.norlatro.layout.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.PermissionDialog;

/**
 * 权限申请器辅助类
 * 对PermissionDialog做了一次简单的使用封装
 * 提供权限申请与结果回调
 */
public class PermissionRequester {

    /**
     * 只申请权限
     * 申请不通过的话，不重试
     * 只返回授权的结果
     */
    public static void requestPermissions(Activity activity, String[] permissions,
                                          ActionCallBack callback){

        // A null or empty list has nothing to ask for and reports success at once.
        if(permissions == null || permissions.length <= 0){
            callback.onActionResult(1, null);
            return;
        }

        // Already-granted permissions are skipped; the loop ends either at the first missing one,
        // after showing its dialog, or by falling through to the success call below.
        for (int i = 0 ; i < permissions.length ; i ++){

            // index is copied to a final local so the anonymous listeners can see which position
            // was shown.
            final int index = i;
            if(ContextCompat.checkSelfPermission(activity, permissions[i])
                    != PackageManager.PERMISSION_GRANTED){

                // This variant passes false as the third argument; requestPermissionsWithRetry
                // passes true.
                PermissionDialog.getInstance().showRationale(activity, permissions[i],
                        false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Denying ends the whole request: the remaining permissions are
                                // never shown.
                                PermissionDialog.getInstance().dismiss();
                                //拒绝授权：返回取消
                                callback.onActionResult(2, null);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                //申请剩下的权限：递归申请
                                if(index < permissions.length - 1){

                                    // Copies the tail after index, e.g. 3 permissions with index 0
                                    // give rest = [permissions[1], permissions[2]].
                                    String[] rest = new String[permissions.length - index - 1];
                                    int in = 0;
                                    for (int r = index + 1 ; r < permissions.length ; r ++){

                                        rest[in] = permissions[r];

                                        in ++;
                                    }

                                    // The recursive call re-checks each remaining permission, so
                                    // any granted meanwhile are skipped.
                                    PermissionRequester.requestPermissions(activity, rest, callback);
                                }else{

                                    // The permission just shown was the last one, so nothing is
                                    // left and the request counts as passed.
                                    callback.onActionResult(1, null);
                                }
                            }
                        });

                //先判断当前的状态，如果已经授权了，可以点确定后，再申请另外一个
                return;
            }
        }

        // Reached only when every permission in the list was already granted.
        callback.onActionResult(1, null);
    }

    /**
     * 申请权限
     * 每个权限申请不通过的话
     * 会重新申请当前权限后面的权限作为限制
     */
    public static void requestPermissionsWithRetry(Activity activity, String[] permissions,
                                                   ActionCallBack callback, boolean retry){

        if(permissions == null || permissions.length <= 0){
            callback.onActionResult(1, null);
            return;
        }

        for (int i = 0 ; i < permissions.length ; i ++){

            final int index = i;
            if(ContextCompat.checkSelfPermission(activity, permissions[i])
                    != PackageManager.PERMISSION_GRANTED){

                PermissionDialog.getInstance().showRationale(activity, permissions[i],
                        true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                PermissionDialog.getInstance().dismiss();
                                //延迟200毫秒后再处理
                                Handler handler = new Handler(){
                                    @Override
                                    public void handleMessage(Message msg) {

                                        super.handleMessage(msg);
                                        // Denying the last permission reports cancel directly;
                                        // otherwise the rest are still asked, with retry forced to
                                        // false.
                                        if(index >= permissions.length - 1){
                                            //拒绝授权：返回取消
                                            callback.onActionResult(2, null);
                                        }else{

                                            String[] rest = new String[permissions.length - index - 1];
                                            int in = 0;
                                            for (int r = index + 1 ; r < permissions.length ; r ++){

                                                rest[in] = permissions[r];

                                                in ++;
                                            }

                                            // Passing false records that one permission was
                                            // denied, so whatever happens to the rest the final
                                            // code will be 2.
                                            PermissionRequester.requestPermissionsWithRetry(activity, rest, callback, false);
                                        }
                                    }
                                };
                                Message message = handler.obtainMessage();
                                message.what = 1;
                                handler.sendMessageDelayed(message, 200);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                //申请剩下的权限：递归申请
                                if(index < permissions.length - 1){

                                    String[] rest = new String[permissions.length - index - 1];
                                    int in = 0;
                                    for (int r = index + 1 ; r < permissions.length ; r ++){

                                        rest[in] = permissions[r];

                                        in ++;
                                    }

                                    // Keeps the current retry value, which is already false if an
                                    // earlier permission in the chain was denied.
                                    PermissionRequester.requestPermissionsWithRetry(activity, rest, callback, retry);
                                }else{

                                    // At the end of the chain the code depends only on retry: a
                                    // chain started with true and never denied ends with 1, and
                                    // one with a denial ends with 2.
                                    if(!retry){
                                        callback.onActionResult(2, null);
                                    }else{
                                        callback.onActionResult(1, null);
                                    }
                                }
                            }
                        });

                //先判断当前的状态，如果已经授权了，可以点确定后，再申请另外一个
                return;
            }
        }

        // retry is false once an earlier permission was cancelled, as for the last one above.
        callback.onActionResult(retry ? 1 : 2, null);
    }
}
