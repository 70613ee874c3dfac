/*
 * Stand-in for the cocos2d-x engine's renderer: only the GL handle that the project's code reads.
 * No renderer runs here, so it stays null.
 */
package org.cocos2dx.lib;

import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer {
    public static GL10 mGl = null;
}
