/*
 * Keeps two boolean flags in a private SharedPreferences file behind a lazily created singleton:
 * whether the privacy agreement was accepted, and a first-activation flag. Writes use apply(), so
 * reads see a new value at once while the disk write happens asynchronously. A static flag records
 * whether acceptance ever changed during this process.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPreferences {

    private static final String NAME = "tlpisces_setting_nov";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile PermissionPreferences instance;
    private final SharedPreferences preferences;
    private static final String KEY_PRIVACY_AGREEMENT = "privacy_agreement";
    private static final String KEY_DOUYIN_LINKDATA_FIRST_ACTIVE = "KEY_DOUYIN_LINKDATA_FIRST_ACTIVE";

    // 隐私协议的同意状态是否发生过变化
    private static boolean agreementStateChange = false;

    private PermissionPreferences(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PermissionPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionPreferences.class) {
                if (instance == null) {
                    // Only the first caller's context is kept; contexts passed in later calls are
                    // ignored.
                    instance = new PermissionPreferences(context);
                }
            }
        }
        return instance;
    }

    public void setAgreePrivacyAgreement(boolean bAgree) {
        if (!agreementStateChange) {
            // Has to read the stored value before the write below. Once true, it stays true until
            // the process ends: stored false, set true, then set false still reports true.
            agreementStateChange = bAgree != hasAgreePrivacyAgreement();
        }

        preferences.edit().putBoolean(KEY_PRIVACY_AGREEMENT, bAgree).apply();
    }

    public boolean hasAgreePrivacyAgreement() {
        return preferences.getBoolean(KEY_PRIVACY_AGREEMENT, false);
    }

    public boolean isAgreementStateChange() {
        return agreementStateChange;
    }

    public boolean isFirstDouYinLinkDataFirstActive() {
        // Defaults to true when the key has never been written.
        return preferences.getBoolean(KEY_DOUYIN_LINKDATA_FIRST_ACTIVE, true);
    }

    public void setFirstDouYinLinkDataFirstActive(boolean isFirst) {
        preferences.edit().putBoolean(KEY_DOUYIN_LINKDATA_FIRST_ACTIVE, isFirst).apply();
    }
}
