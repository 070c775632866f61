/*
 * Value object for one engine stream; the constructor only copies its four arguments into final
 * fields, so a built instance never changes and can be passed between threads as is.
 */
package com.ixtavan.baijiashilian.liveplayer;

/**
 * What the engine tells about one stream: its id, url, the remote user it belongs to and its
 * buffer time in milliseconds.
 */
public class LivePlayerInfo {
    public final int streamId;
    public final String url;
    public final int remoteUserId;
    /**
     * Milliseconds, as the engine reports it.
     */
    public final long bufferTime;

    public LivePlayerInfo(int streamId, String url, int remoteUserId, long bufferTime) {
        this.streamId = streamId;
        this.url = url;
        this.remoteUserId = remoteUserId;
        this.bufferTime = bufferTime;
    }
}
