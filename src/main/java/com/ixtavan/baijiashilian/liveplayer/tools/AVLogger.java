package com.ixtavan.baijiashilian.liveplayer.tools;

/** SKELETON */
public class AVLogger {
    public static void setLogEnable(boolean enable) {}
    public static void e(String tag, Throwable t) {}
}
