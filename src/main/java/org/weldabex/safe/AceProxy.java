/*
 * Static wrapper over native functions. init records whether native initialization returned 0, and
 * onResume and onPause forward foreground and background status only after that success. ioctl
 * sends a command code and string to the native side and only logs the string it returns; the
 * integer constants are the command codes for that request argument.
 */
package org.weldabex.safe;

import android.util.Log;

public class AceProxy {
  private static final String TAG = "AceProxy";

  /**
   * Command codes run 1 to 29, then 34 and 45; other values have no named constant here.
   */
  public static int TssSdkCmd_GetSdkAntiData = 1;
  public static int TssSdkCmd_RegistSdkEventListener = 2;
  public static int TssSdkCmd_IsAppOnForeground = 3;
  public static int TssSdkCmd_GameScreenshot = 4;
  public static int TssSdkCmd_InvokeCrashFromShell = 5;
  public static int TssSdkCmd_GetCommLibValueByKey = 6;
  public static int TssSdkCmd_GetShellDyMagicCode = 7;
  public static int TssSdkCmd_AddMTCJTask = 8;
  public static int TssSdkCmd_GameScreenshot2 = 9;
  public static int TssSdkCmd_IsEmulator = 10;
  public static int TssSdkCmd_SetToken = 11;
  public static int TssSdkCmd_GenSessionData = 12;
  public static int TssSdkCmd_WaitVerify = 13;
  public static int TssSdkCmd_QueryTssSdkVer = 14;
  public static int TssSdkCmd_EnableDisableItem = 15;
  public static int TssSdkCmd_QueryOpts = 16;
  public static int TssSdkCmd_ReInitMrpcs = 17;
  public static int TssSDKCmd_CommQuery = 18;
  public static int TssSDKCmd_OpenWBSession = 19;
  public static int TssSDKCmd_SendWBCmd = 20;
  public static int TssSDKCmd_ReleaseWBStrPool = 21;
  public static int TssSDKCmd_CloseWBSession = 22;

  public static int TssSDKCmd_GetUserTag = 23;
  public static int TssSDKCmd_QueryTssLibcAddr = 24;
  public static int TssSDKCmd_RegistLibcSendListener = 25;
  public static int TssSDKCmd_RegistLibcRecvListener = 26;
  public static int TssSDKCmd_RegistLibcConnectListener = 27;
  public static int TssSDKCmd_GetMrpcsData2Ptr = 28;
  public static int TssSDKCmd_GetTPChannelVer = 29;

  public static int TssSDKCmd_RecvSecSignature = 34;
  public static int TssSDKCmd_InitSwitchStr = 45;

  /**
   * Set only when nativeInitEx returns 0 and never cleared, so a later failed init leaves an
   * earlier success in place.
   */
  private static boolean inited = false;

  /**
   * Not gated by inited, unlike onResume and onPause; the native result is logged and not
   * returned.
   */
  public static void ioctl(int request, String input) {
    String ret = nativeIoctlWithAntiData(request, input);
    Log.d(TAG, "ioctl, ret:" + ret);
  }

  public static void init(int gameId, String appKey) {
    int errCode = nativeInitEx(gameId, appKey);
    Log.d(TAG, "init, errCode:" + errCode);
    if (errCode == 0)
      inited = true;
  }

  /**
   * Returns early with an error log before init succeeds, so no native status call is made then.
   */
  public static void onResume() {
    if (!inited) {
      Log.e(TAG, "onResume, not inited");
      return;
    }
    int errCode = nativeSetFrontStatus();
    Log.d(TAG, "onResume, errCode:" + errCode);
  }

  public static void onPause() {
    if (!inited) {
      Log.e(TAG, "onPause, not inited");
      return;
    }
    int errCode = nativeSetBackStatus();
    Log.d(TAG, "onPause, errCode:" + errCode);
  }

  public native static int nativeInitEx(final int gameId,
      final String appKey);

  public native static int nativeSetFrontStatus();

  public native static int nativeSetBackStatus();

  public native static int nativeIoctl(final int request,
      final String input);

  public native static String nativeIoctlWithAntiData(final int request, final
      String input);
}
