package com.ixtavan.baijiashilian.liveplayer.tools;

/** SKELETON */
public class ThresholdInfo {
    public ThresholdInfo(int cameraStreamFps, int screenStreamFps, int mediaFileStreamFps, int audioAveLost, int videoAveLost) {}
    public void setCameraStreamFps(int fps) {}
    public void setScreenStreamFps(int fps) {}
    public void setMediaFileStreamFps(int fps) {}
    public void setAudioAveLost(int lost) {}
    public void setVideoAveLost(int lost) {}
}
