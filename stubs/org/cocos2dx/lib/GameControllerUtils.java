/*
 * Stand-in for the cocos2d-x engine's GameControllerUtils: only the folder helper that the
 * project's code calls.
 */
package org.cocos2dx.lib;

import java.io.File;

public class GameControllerUtils {
    public static void ensureDirectoryExist(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
