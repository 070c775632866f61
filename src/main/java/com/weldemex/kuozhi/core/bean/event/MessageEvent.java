/*
 * Generic bus event: its int type says what happened and its optional body carries data. Every
 * MessageEvent subscriber receives every instance and filters by type.
 */
package com.weldemex.kuozhi.core.bean.event;

/** A message between screens on the bus: its kind (one of the constants) and an optional body. */
public class MessageEvent<T> {
    /**
     * Types are compared with ==, so each constant must stay distinct.
     */
    public static final int LOGIN_SUCCESS = 1;
    public static final int CREDENTIAL_EXPIRED = 2;
    public static final int CLEAR_CHAT_HISTORY = 3;
    public static final int FINISH_TASK = 4;
    public static final int BACK_STUDY = 5;
    public static final int SPEED_RATE = 6;
    public static final int REFRESH_TEST_PAPER = 7;
    public static final int UPLOAD_PICTURE = 8;
    public static final int CHANGE_ANSWER = 9;
    public static final int DELETE_VIDEO_CACHE = 10;
    public static final int DOWNLOAD_STATUS = 11;
    public static final int LIVE_CLOUD_UPDATE_PLAYER = 12;
    public static final int LIVE_CLOUD_REPLAY = 13;
    public static final int REFRESH_MESSAGE = 14;

    /**
     * Stays null when the type-only constructor is used; subscribers that cast it rely on the
     * poster having supplied the right type.
     */
    private T messageBody;
    private int type;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(T messageBody, int type) {
        this.messageBody = messageBody;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public T getMessageBody() {
        return messageBody;
    }
}
