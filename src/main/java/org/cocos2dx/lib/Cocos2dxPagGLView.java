/*
 * Drives a libpag PAGPlayer that renders a PAG animation into an OpenGL texture the caller
 * supplies. The constructor binds a new player to a PAGSurface built on that texture, SetPagFile
 * loads a composition into it, and flush draws the player's current frame into the texture.
 * Progress, frame rate and duration pass straight through to the player. After release sets the
 * player to null, any method that touches it throws NullPointerException.
 */
package org.cocos2dx.lib;

import android.opengl.GLES20;
import android.util.Log;

import org.libpag.PAGFile;
import org.libpag.PAGPlayer;
import org.libpag.PAGSurface;

public class Cocos2dxPagGLView {
    private String TAG = Cocos2dxPagGLView.class.getSimpleName();
    private int mDuration;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    protected Cocos2dxActivity mCocos2dxActivity = null;
    private int mViewTag = 0;
    private int textureId = 0;
    private PAGPlayer pagPlayer = null;
    private String fileName=null;
    private String assetResourceRoot = "assets/";

    public Cocos2dxPagGLView(final Cocos2dxActivity activity, final int viewTag, final int textureId, int width, int height) {
        this.mViewTag = viewTag;
        this.mCocos2dxActivity = activity;
        setupGLSurface(textureId, width, height);
    }


    /**
     * A leading "assets/" is stripped, so "assets/fx/a.pag" loads "fx/a.pag" from the activity's
     * AssetManager, while "/data/x.pag" loads as an absolute path. A null load keeps the old
     * composition, but fileName is still updated.
     */
    public void SetPagFile(String name){
        Log.e("!!!!!SetPagFile",name);
        if (name.startsWith(assetResourceRoot)){
            name = name.substring(assetResourceRoot.length());
        }
        PAGFile file = null;
        if(name.startsWith("/")){
            file = PAGFile.Load(name);
        }else{
            file = PAGFile.Load(mCocos2dxActivity.getAssets(), name);
        }
        if (file != null){
            pagPlayer.setComposition(file);
        }

        fileName=name;
    }
    /**
     * Returns 0 if Cocos2dxRenderer has no GL handle or glGenTextures gives no name; otherwise
     * returns an unbound, linearly filtered, uninitialised RGBA texture of width by height.
     */
    private int genTexture(int width,int height) {
        if (Cocos2dxRenderer.mGl == null) {
            return 0;
        }

        int[] textures = new int[] { 0 };

        GLES20.glGenTextures(1, textures, 0);
        if (textures[0] == 0) {
            return 0;
        }

        int id = textures[0];
        // Bind th texture handle to the 2D texture target.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // Configure min/mag filtering, i.e. what scaling method do we use if what we're rendering
        // is smaller or larger than the source image.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Allocate an empty RGBA texture of the given size
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Unbind from the texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return id;
    }
    public void flush(){
        // flush is the only method that locks this instance.
        synchronized (this){

            pagPlayer.flush();
        }

    }
    public void setupGLSurface(int textureId,int width,int height){
        this.textureId = textureId;
        PAGSurface surface = PAGSurface.FromTexture(textureId,width,height);
        pagPlayer = new PAGPlayer();
        pagPlayer.setSurface(surface);
    }
    public void release(){
        pagPlayer.release();
        pagPlayer=null;
        mCocos2dxActivity=null;
        textureId=0;
    }
    public double getFrameRate(){
        return pagPlayer.maxFrameRate();
    }
    public int getTexture(){
        return textureId;
    }
    public int getDuration(){
        // The player's long duration is cut to int here.
        return (int) pagPlayer.duration();
    }
    public float getProgress(){
        return (float)pagPlayer.getProgress();
    }
    public void setProgress(double pos){
        pagPlayer.setProgress(pos);
    }

    public void setVideoEnabled(boolean value){
        pagPlayer.setVideoEnabled(value);
    }
}
