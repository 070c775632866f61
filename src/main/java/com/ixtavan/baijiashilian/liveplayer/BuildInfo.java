package com.ixtavan.baijiashilian.liveplayer;

/** SKELETON */
public class BuildInfo {
    public static String getBoard() { return ""; }
    public static String getCPUABI() { return ""; }
    public static int getSdkVersion() { return 0; }
    public static String getBuildRelease() { return ""; }
}
