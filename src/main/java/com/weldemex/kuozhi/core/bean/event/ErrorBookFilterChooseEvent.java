package com.weldemex.kuozhi.core.bean.event;

/** SKELETON */
public class ErrorBookFilterChooseEvent {
}
