package com.ixtavan.baijiashilian.liveplayer;

/** SKELETON */
public class MediaCodecVideoEncoder {
    public static boolean isH264HwSupported() { return false; }
}
