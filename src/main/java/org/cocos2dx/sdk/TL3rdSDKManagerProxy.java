package org.cocos2dx.sdk;

/**
 * Holds the one manager of the registered class. It is made at the first getInstance after
 * RegisterClass; registering another class replaces it.
 */
public class TL3rdSDKManagerProxy {
    private static Class<? extends TL3rdSDKManager> sClass = TL3rdSDKManager.class;
    private static TL3rdSDKManager sInstance = null;

    public static void RegisterClass(Class<? extends TL3rdSDKManager> cls) {
        if (cls != sClass) {
            sClass = cls;
            sInstance = null;
        }
    }

    public static TL3rdSDKManager getInstance() {
        if (sInstance == null) {
            try {
                sInstance = sClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + sClass.getName(), e);
            }
        }
        return sInstance;
    }
}
