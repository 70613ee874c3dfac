/*
 * Stand-in for libpag's PAGSurface: a surface over a GL texture the caller owns. Nothing renders
 * here; it only keeps the texture and its size.
 */
package org.libpag;

public class PAGSurface {
    public final int textureID;
    private final int width;
    private final int height;

    private PAGSurface(int textureID, int width, int height) {
        this.textureID = textureID;
        this.width = width;
        this.height = height;
    }

    public static PAGSurface FromTexture(int textureID, int width, int height) {
        return new PAGSurface(textureID, width, height);
    }
}
