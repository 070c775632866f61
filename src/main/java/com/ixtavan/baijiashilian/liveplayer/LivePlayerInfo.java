package com.ixtavan.baijiashilian.liveplayer;

/** SKELETON */
public class LivePlayerInfo {
}
