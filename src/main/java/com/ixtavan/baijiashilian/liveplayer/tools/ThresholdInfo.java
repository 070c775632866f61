/*
 * Holds five threshold integers as plain mutable values: the constructor sets all five and each
 * setter replaces exactly one, with no range or sign check.
 */
package com.ixtavan.baijiashilian.liveplayer.tools;

/**
 * Thresholds handed to the engine: the lowest frame rates of camera, screen and media file
 * streams, and the average audio and video loss.
 */
public class ThresholdInfo {
    private int cameraStreamFps;
    private int screenStreamFps;
    private int mediaFileStreamFps;
    private int audioAveLost;
    private int videoAveLost;

    /**
     * Arguments come in field order: camera, screen and media-file fps, then audio and video
     * average loss, so swapping two of these ints still compiles.
     */
    public ThresholdInfo(int cameraStreamFps, int screenStreamFps, int mediaFileStreamFps, int audioAveLost, int videoAveLost) {
        this.cameraStreamFps = cameraStreamFps;
        this.screenStreamFps = screenStreamFps;
        this.mediaFileStreamFps = mediaFileStreamFps;
        this.audioAveLost = audioAveLost;
        this.videoAveLost = videoAveLost;
    }

    public void setCameraStreamFps(int fps) {
        cameraStreamFps = fps;
    }

    public void setScreenStreamFps(int fps) {
        screenStreamFps = fps;
    }

    public void setMediaFileStreamFps(int fps) {
        mediaFileStreamFps = fps;
    }

    public void setAudioAveLost(int lost) {
        audioAveLost = lost;
    }

    public void setVideoAveLost(int lost) {
        videoAveLost = lost;
    }
}
