package com.ixtavan.baijiashilian.liveplayer.ijkwrapper;

/** SKELETON */
public interface IRenderView {
}
