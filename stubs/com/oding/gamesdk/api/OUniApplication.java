/*
 * Stand-in for the OUni game platform SDK (sign-in and billing service, not to be had here):
 * the application base class that the platform asks games to extend.
 */
package com.oding.gamesdk.api;

import android.app.Application;

public class OUniApplication extends Application {
}
