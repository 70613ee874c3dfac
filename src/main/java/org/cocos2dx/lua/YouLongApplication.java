/*
 * Application entry point built on OUniApplication: once the base context is attached, MultiDex is
 * installed so classes in secondary dex files can load.
 */
package org.cocos2dx.lua;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.oding.gamesdk.api.OUniApplication;

public class YouLongApplication extends OUniApplication {

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

}
