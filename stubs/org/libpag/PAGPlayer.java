/*
 * Stand-in for libpag's PAGPlayer. Nothing renders here: the player keeps its composition,
 * surface, progress and video flag; flush draws nothing, with nothing parsed the duration is 0,
 * and the frame-rate cap is the player's default of 60.
 */
package org.libpag;

public class PAGPlayer {
    public PAGFile composition = null;
    public PAGSurface surface = null;
    public boolean videoEnabled = true;
    private double progress = 0;

    public void setComposition(PAGFile composition) {
        this.composition = composition;
    }

    public void setSurface(PAGSurface surface) {
        this.surface = surface;
    }

    public void flush() {
    }

    public void release() {
        composition = null;
        surface = null;
    }

    public float maxFrameRate() {
        return 60;
    }

    public long duration() {
        return 0;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }
}
