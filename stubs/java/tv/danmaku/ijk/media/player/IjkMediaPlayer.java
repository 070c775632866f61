package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (ijkplayer is not served). It keeps its options and
 * display, opens the source on its own thread (a TCP connection to a network URL's host and port,
 * or the file of a path) and reports prepared or error on the creating thread's looper. It decodes
 * nothing.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    private static final int RTMP_DEFAULT_PORT = 1935;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler;
    private final Map<String, Long> options = new HashMap<String, Long>();
    private SurfaceHolder display;
    private String path;
    private String host;
    private int port;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private volatile Socket socket;
    private volatile boolean released = false;
    private boolean playing = false;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Options are kept by category and name, e.g. "an"/"vn" to leave audio/video out. */
    public void setOption(int category, String name, long value) {
        // The option is only stored here; ijkplayer passes it to its native player, where it
        // changes how the source is opened and decoded.
        options.put(category + ":" + name, value);
    }

    public void setDisplay(SurfaceHolder holder) {
        // The holder is only kept here; ijkplayer renders decoded video onto its surface.
        display = holder;
    }

    /** A URL with a scheme is opened over TCP (rtmp's default port when it has none), else a file. */
    public void setDataSource(String path) throws IOException {
        if (path.contains("://")) {
            try {
                URI uri = new URI(path);
                host = uri.getHost();
                port = uri.getPort() != -1 ? uri.getPort() : RTMP_DEFAULT_PORT;
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            if (host == null) {
                throw new IOException("No host in " + path);
            }
        }
        this.path = path;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void prepareAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean opened = open();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (opened) {
                            // A listener left unset throws NullPointerException here, unlike
                            // ijkplayer, whose AbstractMediaPlayer skips a null prepared or error
                            // listener.
                            onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        } else {
                            onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private boolean open() {
        if (host == null) {
            return new File(path).exists();
        }
        Socket s = new Socket();
        socket = s;
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "open " + path + " failed: " + e);
            closeSocket();
            return false;
        }
        // A release that came before the socket was set leaves it to be closed here.
        if (released) {
            closeSocket();
            return false;
        }
        return true;
    }

    public void start() {
        // start only sets a flag in this stub; ijkplayer begins playback of the prepared source.
        playing = true;
    }

    /** Closes the source; no listener is called after this. */
    public void release() {
        released = true;
        playing = false;
        display = null;
        closeSocket();
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.w(TAG, "close: " + e);
            }
        }
    }
}
