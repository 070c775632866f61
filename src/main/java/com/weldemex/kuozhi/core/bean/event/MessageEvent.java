package com.weldemex.kuozhi.core.bean.event;

/** SKELETON */
public class MessageEvent<T> {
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
