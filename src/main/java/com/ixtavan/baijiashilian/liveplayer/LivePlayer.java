/*
 * Publishes local audio and video and plays remote streams by wrapping one process-wide native RTC
 * player together with the Android audio and camera services. The constructor builds or reuses the
 * static rtcPlayer and routes its numeric messages to a LivePlayerListener. It also sets up audio
 * routing and registers headset, bluetooth and phone-call listeners. Video capture goes through a
 * VideoCapturerAndroid that is built on first use; its callbacks feed encoded frames and size
 * changes back into rtcPlayer, using capture presets that setParameter can override. Remote pulls
 * are tracked either by rtcPlayer stream id in viewMap or as bjyMediaPlayer instances in
 * mediaPlayerList and mAVParams, and release tears all of this down and destroys the native
 * player.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavan.baijiashilian.liveplayer.camera.CameraEnumerationAndroid;
import com.ixtavan.baijiashilian.liveplayer.camera.CameraGLSurfaceView;
import com.ixtavan.baijiashilian.liveplayer.camera.CameraGLTextureView;
import com.ixtavan.baijiashilian.liveplayer.ijkwrapper.IRenderView;
import com.ixtavan.baijiashilian.liveplayer.ijkwrapper.SurfaceRenderView;
import com.ixtavan.baijiashilian.liveplayer.ijkwrapper.bjyMediaPlayer;
import com.ixtavan.baijiashilian.liveplayer.ijkwrapper.bjyMediaPlayerObserver;
import com.ixtavan.baijiashilian.liveplayer.render.LivePlayerVideoView;
import com.ixtavan.baijiashilian.liveplayer.tools.AVLogger;
import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;
import com.ixtavan.baijiashilian.liveplayer.tools.RtcPhoneListener;
import com.ixtavan.baijiashilian.liveplayer.tools.ThresholdInfo;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances share the static rtcPlayer, buffer times, capture presets and throttling timestamps. A
 * second instance therefore reuses the same native player, and calling release on either instance
 * destroys that player and sets it to null for both.
 */
public class LivePlayer {
    private static final String TAG = "bjyavsdk-liveplayer";
    private Context context = null;

    private FileLog fileLog = null;
    private View videoView = null;

    private RtcPhoneListener rtcPhoneListener = null;
    private RtcPhoneListener.PhoneStateListener rtcPhoneStateListener = null;

    /**
     * Holds one of the kCaptureVideoDefinition values. setCaptureVideoDefinition keeps it within
     * 1..4, and setCaptureInfo turns it into a concrete width, height, fps and kbps when video is
     * attached.
     */
    private int captureVideoDefinition = kCaptureVideoDefinition_min;
    /**
     * These are the working capture settings. attachVideoInternal overwrites width, height, fps
     * and kbps before every start, so these initial 320x240, 15 fps, 200 kbps values only matter
     * to callbacks that fire before the first attach.
     */
    private int captureVideoWidth = 320;
    private int captureVideoHeight = 240;
    private int captureVideoMaxFps = 15;
    private int captureVideoKbps = 200;
    /**
     * Passed unchanged as the last argument of every setVideoCaptureCapability call in this class.
     */
    private int caputreVideoKeyFrameInterval = 1;
    private View localPreview = null;
    /**
     * Set by onCameraOpening and used as the camera index when supportBaseDefinition and
     * checkSupportDefinition list supported formats.
     */
    private int curCameraId = 0;
    /**
     * Counts camera restarts after the camera server dies; detachVideo resets it to zero, so the
     * limit of ten applies to each attach session.
     */
    private int retryCameraCount = 0;
    /**
     * True only while onPause has detached video that was capturing. onResume reattaches video
     * only in that case, and does not start video that was never running.
     */
    private boolean pauseOnCapturing = false;
    private LivePlayerListener livePlayerListener;
    /**
     * TCP buffer time in milliseconds taken from setParameter. It is static and is copied into the
     * parameters of every ijk player, including players rebuilt by stopOrRestartAvStream; it stays
     * 0 until configured.
     */
    private static float tcp_delay = 0.0f;
    /**
     * Stream id returned by pushMediaStart; 0 means no active publish, and publishAVClose only
     * stops the native push when this is positive.
     */
    private int publishStreamId = 0;
    private String streamHasVideo = "";
    private boolean publishing = false;
    private boolean isAudioCapturing = false;
    private boolean isVideoCapturing = false;
    /**
     * Last speech level sent to the listener, used to suppress repeated reports of the same value.
     * It is reset to 0 whenever audio capture starts or stops.
     */
    private int lastSpeechLevel = 0;
    /**
     * Stored only when the hardware filter is supported. It is passed to every startCapture call
     * and reapplied to the local preview after attachVideoInternal starts capture.
     */
    private int beautyLevel = 0;
    /**
     * Audio mode read in the constructor before this class changes it; release writes it back.
     */
    private int oldMode = AudioManager.MODE_NORMAL;
    private boolean isFlashLightOpen = false;
    /**
     * Maps an rtcPlayer stream id to the render view it draws into. playAV adds entries,
     * playAVClose removes them, and getStreamIDByView searches it by view identity.
     */
    private Map<Integer, View> viewMap = null;
    private int portraitMode = 0;
    private int landscapeMode = 0;
    /**
     * When true, attachVideoInternal uses the fixed reduced settings instead of the definition
     * presets; only switchVideoRate changes it, and always between a detach and an attach.
     */
    private boolean isReduceRate = false;
    /**
     * Passed to the capturer at attach time and also read on every encoded frame in
     * onFrameEncodeComplete, so a change reaches the native player at once.
     */
    private boolean isSendBlackFrame = false;
    /**
     * Display mode requested per remote client id, kept so playAV can reapply it when a stream for
     * that client starts later.
     */
    private HashMap<Integer, Integer> mRemoteDisplayModeMap = null;
    private WeakReference<View> pullView = null;
    // Speech volume info
    // used to adjust output volume when start to playback
    private final double DEFAULT_OUTPUT_VOLUME_SCALE = 0.7;
    /**
     * Stream type passed first to setStreamVolume in resetStreamVolume; setAudioMode switches it
     * between the voice call and music streams.
     */
    private static int mAudioMode = 0;
    private String publishUrl;
    /**
     * Output scale applied 200 ms after audio capture starts; UNPUBLISH_OUTPUT_VOLUME_SCALE is
     * applied 200 ms after it stops, while playback without capture uses 1.0.
     */
    private final double PUBLISH_OUTPUT_VOLUME_SCALE = 0.3;
    private final double UNPUBLISH_OUTPUT_VOLUME_SCALE = 0.5;

    /**
     * Decided once at class load. When false, setBeautyLevel returns before storing or applying
     * the level.
     */
    public static final boolean sSupportHardwareFilter = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    // bjymediaplayer -------------------------
    private ConcurrentHashMap<Integer, bjyMediaPlayer> mediaPlayerList = new ConcurrentHashMap<Integer, bjyMediaPlayer>();
    /**
     * Keyed by the same id as mediaPlayerList. An automatic stop removes the player but keeps its
     * entry here with isAutoClose set, which is what lets stopOrRestartAvStream rebuild the player
     * afterwards.
     */
    private HashMap<Integer, bjyMediaPlayer.AVParameters> mAVParams = new HashMap<>();
    //------------------------------------------
    private WebRtcAudioRecord.AudioDataLisenter audioDataLisenter = new WebRtcAudioRecord.AudioDataLisenter() {

        // A device-side failure is reported with bPermission false. attachAudio and native message
        // 301 report with true, so listeners can tell the two failure paths apart.
        @Override
        public void onAudioDataError(boolean bFailed) {
            if (livePlayerListener == null) {
                return;
            }
            if (bFailed) {
                livePlayerListener.onOpenAudioRecordFailed(false);
            } else {
                livePlayerListener.onOpenAudioRecordSuccess();
            }
        }
    };
    /**
     * Registered for ACTION_HEADSET_PLUG, which is a sticky broadcast. Each registration therefore
     * runs this handler straight away with the last plug state, as well as on later plug changes.
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A wired headset takes priority over bluetooth. The speaker is turned off and the
            // same AEC values are set as the constructor uses for the headset case.
            if (mAudioManager.isWiredHeadsetOn()) {
                FileLog.d(LivePlayer.class, TAG, "onReceive: wiredHead on, speaker off.");
                mAudioManager.setSpeakerphoneOn(false);
                setAecParameters(4, 2, 5);
            } else {
                // Bluetooth routing is switched 2.5 seconds later on the main thread, since the
                // receiver runs there and new Handler() binds to its looper. No AEC values are
                // changed on this path.
                if (mAudioManager.isBluetoothA2dpOn() || mAudioManager.isBluetoothScoOn()) {
                    Log.d(TAG, "onReceive: bluetooth is on");

                    // switch to bluetooth SCO after a delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAudioManager.startBluetoothSco();
                            mAudioManager.setBluetoothScoOn(true);
                            mAudioManager.setSpeakerphoneOn(false);
                            mAudioManager.setMode(4);

                            Log.d(TAG, "onReceive: bluetooth setMode");
                        }
                    }, 2500);
                } else {
                    FileLog.d(LivePlayer.class, TAG, "onReceive: bluetooth off, speaker on.");
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    mAudioManager.setSpeakerphoneOn(true);
                    setAecParameters(4, 4, 5);
                }
            }
        }
    };
    /**
     * Reacts only to bluetooth connection-state broadcasts. Connected restarts SCO when bluetooth
     * audio is already on, and disconnected routes output back to the speaker; the connecting
     * state is ignored.
     */
    private BroadcastReceiver bluetoothPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == context) return;

            Log.d(TAG, "onReceive: bluetooth callback");

            // Blocks the receiver's thread for one second before reading the intent, so the
            // AudioManager queries below see the state after that pause.
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra defaults to STATE_DISCONNECTED, which leads to the speaker
                // fallback below.
                int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);

                FileLog.d(LivePlayer.class, TAG, "onReceive: bluetooth state changed to " + bluetoothState);
                if (bluetoothState == BluetoothAdapter.STATE_CONNECTED) {
                    if (mAudioManager.isBluetoothScoOn() || mAudioManager.isBluetoothA2dpOn()) {

                        // restart bluetooth SCO after a delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAudioManager.stopBluetoothSco();
                                mAudioManager.startBluetoothSco();
                                mAudioManager.setBluetoothScoOn(true);
                                mAudioManager.setSpeakerphoneOn(false);
                                mAudioManager.setMode(4);
                                FileLog.d(LivePlayer.class, TAG, "BroadcastReceiver, bluetooth connected, set audio mode to ROUTE_BLUETOOTH");
                            }
                        }, 1000);
                    }
                } else if (bluetoothState == BluetoothAdapter.STATE_CONNECTING) {

                } else if (bluetoothState == BluetoothAdapter.STATE_DISCONNECTED) {

                    // 断开连接时，默认将手机扬声器作为声音输出
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.setSpeakerphoneOn(true);
                }
            }
        }
    };

    /**
     * Render views call this when their size changes. The native display window is resized on the
     * main thread to the full new size at origin 0,0, and views not found in viewMap are ignored.
     */
    private LivePlayerVideoView.VideoViewRenderListener videoViewRenderListener = new LivePlayerVideoView.VideoViewRenderListener() {

        @Override
        public void onViewSizeChanged(final View caller, final int width, final int height) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != rtcPlayer) {
                        int streamid = getStreamIDByView(caller);
                        if (streamid == -1) {
                            return;
                        }

                        rtcPlayer.playSetVideoDisplayWindow(streamid, caller, 0, 0, width, height);
                    }
                }
            });
        }

    };
    private AudioManager mAudioManager;
    private boolean mHwCodecSupported;

    /**
     * Hands each hardware-encoded frame to the native player. payload.limit() is used as the byte
     * length, and the current black-frame flag is passed with every frame.
     */
    private VideoCapturerAndroid.OnFrameEncodeCompleteCallback onFrameEncodeCompleteCallback = new VideoCapturerAndroid.OnFrameEncodeCompleteCallback() {
        @Override
        public void onFrameEncodeComplete(ByteBuffer payload, long captureTimeNs, int frameType, int time_stamp) {
            if (rtcPlayer != null) {
                rtcPlayer.onRecvVideoCapturedPacket(payload, payload.limit(), captureTimeNs, frameType, time_stamp, isSendBlackFrame);
            }
        }
    };

    /**
     * Hands each raw captured frame with its full array length to the native player; the rotation
     * argument is not forwarded.
     */
    private VideoCapturerAndroid.OnFrameCapturedCallback onFrameCapturedCallback = new VideoCapturerAndroid.OnFrameCapturedCallback() {
        @Override
        public void onFrameCaptured(byte[] data, long captureTimeNs, int rotation, int compressed_size) {
            if (rtcPlayer != null) {
                rtcPlayer.onRecvVideoCapturedFrame(data, data.length, captureTimeNs, compressed_size);
            }
        }
    };
    private VideoCapturerAndroid videoCapturer;
    /**
     * Portrait capability keeps the configured height and derives a 3:4 width. For example, height
     * 240 gives 240 * 3 / 4 = 180, so 180x240 is set with the bitrate in bits per second, kbps *
     * 1000.
     */
    private VideoCapturerAndroid.OnPortraitVideoSizeCallback onPortraitVideoSizeCallback = new VideoCapturerAndroid.OnPortraitVideoSizeCallback() {

        @Override
        public void onPortraitVideoSize() {
            rtcPlayer.setVideoCaptureCapability(captureVideoHeight * 3 / 4, captureVideoHeight, captureVideoMaxFps, captureVideoKbps * 1000, caputreVideoKeyFrameInterval);

        }

        @Override
        public void onResetCaptureFormat(CameraEnumerationAndroid.CaptureFormat captureFormat) {
            FileLog.d(LivePlayer.class, TAG, "set capability width=" + captureFormat.width + ", height=" + captureFormat.height);
            rtcPlayer.setVideoCaptureCapability(captureFormat.width, captureFormat.height, captureVideoMaxFps, captureVideoKbps * 1000, caputreVideoKeyFrameInterval);
            rtcPlayer.captureVideoStop();
            rtcPlayer.captureVideoStart();
        }

    };

    /**
     * Landscape keeps the configured width and derives a 4:3 height. For example, width 640 gives
     * 640 * 3 / 4 = 480, so 640x480 is set.
     */
    private VideoCapturerAndroid.OnLandscapeVideoSizeCallback onLandscapeVideoSizeCallback = new VideoCapturerAndroid.OnLandscapeVideoSizeCallback() {

        @Override
        public void onLandscapeVideoSize() {
            rtcPlayer.setVideoCaptureCapability(captureVideoWidth, captureVideoWidth * 3 / 4, captureVideoMaxFps, captureVideoKbps * 1000, caputreVideoKeyFrameInterval);
        }

    };

    private VideoCapturerAndroid.CameraEventsHandler cameraEventsHandler = new VideoCapturerAndroid.CameraEventsHandler() {
        @Override
        public void onCameraError(int error, String description) {
            FileLog.e(LivePlayer.class, TAG, "onCameraError : " + description);
            // Restarts the camera only when its server died while video was attached. The
            // post-increment check lets counts 0 through 9 pass, so at most ten restarts happen
            // per attach; other errors are only logged.
            if (error == Camera.CAMERA_ERROR_SERVER_DIED
                    && isVideoCapturing && retryCameraCount++ < 10) {
                FileLog.d(LivePlayer.class, TAG, "Camera service died, try to restart camera service.");
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    FileLog.d(LivePlayer.class, TAG, e.getLocalizedMessage());
                }
                videoCapturer.startCapture(captureVideoWidth, captureVideoHeight,
                        captureVideoMaxFps, captureVideoKbps * 1000, beautyLevel, context);
            }
        }

        // Remembers which camera is opening so later format queries ask about the same camera.
        @Override
        public void onCameraOpening(int cameraId) {
            curCameraId = cameraId;
        }

        @Override
        public void onFirstFrameAvailable() {
        }

        // Reports with bPermission false; the missing-permission case is reported by attachVideo
        // with true.
        @Override
        public void onCameraOpenFailed() {
            FileLog.e(LivePlayer.class, TAG, "onCameraOpenFailed.");
            if (livePlayerListener != null) {
                livePlayerListener.onOpenCameraFailed(false);
            }
        }

        @Override
        public void onCameraOpenSuccess() {
            FileLog.d(LivePlayer.class, TAG, "onCameraOpenSuccess.");
            if (livePlayerListener != null) {
                livePlayerListener.onOpenCameraSuccess();
            }
        }

        @Override
        public void onCameraClosed() {
        }

    };

    /**
     * Computed once in the constructor. It is false below API 18, and otherwise depends on whether
     * an H.264 hardware encoder is found.
     */
    public boolean isHwCodecSupported() {
        return mHwCodecSupported;
    }

    public void setLivePlayerListener(LivePlayerListener listener) {
        livePlayerListener = listener;
    }

    /**
     * The order matters: the native player must exist before the message handler, AEC calls and
     * volume scale go to it. The audio mode is saved before it is changed so release can restore
     * it. viewMap and the receivers are set up last.
     */
    public LivePlayer(Context c) {
        context = c;

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        fileLog = FileLog.getInstance();
        FileLog.start(context);

        // Double-checked creation of the shared static player: only the first instance, or the
        // first one after a release, builds it. create(context) below still runs on every
        // construction.
        if (rtcPlayer == null) {
            synchronized (RTCPlayer.class) {
                if (rtcPlayer == null) {
                    rtcPlayer = new RTCPlayer(context);
                }
            }
        }
        rtcPlayer.create(context);
        // Translates native message codes into listener calls. For most codes streamid is the
        // stream id, but for code 20 it carries the speech level and for code 401 errorType
        // selects the direction. Unknown codes are dropped.
        rtcPlayer.setOnMessageHandler(new RTCPlayer.OnMessageHandler() {

            @Override
            public void onMessage(int msgType, int streamid, int errorType, byte[] audiodata) {
                switch (msgType) {
                    case 100: // kRTCMsgAVConnectSuccess
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + ", " + errorType + " kRTCMsgAVConnectSuccess.");
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVConnectSuccess(streamid);
                        }
                        break;
                    case 110: // player audio data
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVAudioData(audiodata);
                        }
                        break;
                    case 101: // kRTCMsgAVConnectFail
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + ", " + errorType + " kRTCMsgAVConnectFail.");
                        // Connect-fail, up-server and down-server disconnect reports are each
                        // throttled to at most one per second through static timestamps, so
                        // repeated native messages within 1000 ms only reach the log.
                        if (livePlayerListener != null && ((System.currentTimeMillis() - mLastTimeofMsgAVConnectFail) > 1000)) {
                            livePlayerListener.onAVConnectFailed(streamid);
                            mLastTimeofMsgAVConnectFail = System.currentTimeMillis();
                        }
                        break;

                    case 20: // speech level
                        // Reports the level only when it differs from the last one sent. For
                        // example, levels 3, 3, 5 produce two callbacks, for 3 and then 5.
                        if (lastSpeechLevel != streamid) {
                            if (livePlayerListener != null) {
                                livePlayerListener.onAVSpeechLevelReport(streamid);
                                lastSpeechLevel = streamid;
                            }
                        }
                        break;

                    case 302: // kRTCMsgOpenCameraFailed
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + " kRTCMsgOpenCameraFailed.");
                        if (livePlayerListener != null) {
                            livePlayerListener.onOpenCameraFailed(false);
                        }
                        break;

                    case 301: // kRTCMsgOpenAudioRecordFailed
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + " kRTCMsgOpenAudioRecordFailed.");
                        if (livePlayerListener != null) {
                            livePlayerListener.onOpenAudioRecordFailed(true);
                        }
                        break;

                    case 501: // kRTCMsgDownserverDisconnect
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + ", " + errorType + " kRTCMsgDownserverDisconnect.");
                        if (livePlayerListener != null && ((System.currentTimeMillis() - mLastTimeofMsgDownserverDisconnect) > 1000)) {
                            livePlayerListener.onDownserverDisconnect(streamid);
                            mLastTimeofMsgDownserverDisconnect = System.currentTimeMillis();
                        }
                        break;

                    case 500: // kRTCMsgUpserverDisconnect
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + ", " + errorType + " kRTCMsgUpserverDisconnect.");
                        if (livePlayerListener != null && ((System.currentTimeMillis() - mLastTimeofMsgUpserverDisconnect) > 1000)) {
                            livePlayerListener.onUpserverDisconnect(streamid);
                            mLastTimeofMsgUpserverDisconnect = System.currentTimeMillis();
                        }
                        break;

                    case 401: // kRTCMsgSwitchVideoRate
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + " kRTCMsgSwitchVideoRate.");
                        // errorType 0 asks for the reduced capture rate and any other value asks
                        // for the normal rate; switchVideoRate does nothing if the state already
                        // matches.
                        switchVideoRate(errorType == 0);
                        break;

                    case 400: // kRTCMsgStreamVideoSizeChanged
                        if (livePlayerListener != null) {
                            // Width and height are queried from the native player when the message
                            // arrives rather than carried in it.
                            int w = getStreamVideoWidth(streamid);
                            int h = getStreamVideoHeight(streamid);
                            FileLog.d(LivePlayer.class, TAG, "onMessage: kRTCMsgStreamVideoSizeChanged streamId=" + streamid + "-" + w + "*" + h);
                            livePlayerListener.onStreamVideoSizeChanged(streamid, w, h);
                        }
                        break;

                    case 200: // kRTCMsgAVPlaySuccess
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + ", type=" + errorType + ", kRTCMsgAVPlaySuccess.");
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlaySuccess(streamid);
                        }
                        break;

                    case 201: // kRTCMsgAVPlayFail
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + ", " + errorType + " kRTCMsgAVPlayFail.");
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlayFailed(streamid);
                        }
                        break;

                    case 202: // kRTCMsgAVPlayLag
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + " kRTCMsgAVPlayLag.");
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlayLag(streamid, errorType);
                        }
                        break;

                    case 203: // kRTCMsgAVPlaySwitch
                        FileLog.d(LivePlayer.class, TAG, "onMessage: streamId=" + streamid + " kRTCMsgAVPlaySwitch.");
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlaySwitch(streamid);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        // Record-open results from WebRtcAudioRecord are routed to audioDataLisenter; release
        // clears this hook again.
        WebRtcAudioRecord.setAudioDataLisenter(audioDataLisenter);
        oldMode = mAudioManager.getMode();
        FileLog.d(LivePlayer.class, TAG, "Current audio manager mode:" + oldMode);

        // Communication mode is applied on all device models except one, which keeps its current
        // mode here.
        if (!(Build.MODEL.equals("MI 5"))) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // Sets the recording source to the microphone; setAudioSource accepts only values 0 to 7.
        setAudioSource(MediaRecorder.AudioSource.MIC);
        resetStreamVolume();

        FileLog.d(LivePlayer.class, TAG, "AVSDK version number:1.1.267");
        String board = BuildInfo.getBoard();
        String abi = BuildInfo.getCPUABI();
        int sdkVersion = BuildInfo.getSdkVersion();
        String buildRelease = BuildInfo.getBuildRelease();
        FileLog.d(LivePlayer.class, TAG, "device Build.BOARD:" + board
                + "\nCPU ABI:" + abi + "\nsdk:" + sdkVersion
                + "\nRelease:" + buildRelease);

        // Hardware H.264 encoding is probed only on API 18 and later; earlier versions always use
        // the software path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mHwCodecSupported = MediaCodecVideoEncoder.isH264HwSupported();
        } else {
            mHwCodecSupported = false;
        }

        // Picks the initial output route: the earpiece path when a wired headset is on, otherwise
        // the speaker, each with its own AEC parameter set. The headset receiver applies the same
        // pairs on later plug changes.
        if (mAudioManager.isWiredHeadsetOn()) {
            FileLog.d(LivePlayer.class, TAG, "set speaker phone off.");
            mAudioManager.setSpeakerphoneOn(false);
            setAecParameters(4, 2, 5);
        } else {
            FileLog.d(LivePlayer.class, TAG, "set speaker phone on.");
            mAudioManager.setSpeakerphoneOn(true);
            setAecParameters(4, 4, 5);
        }

        // On the listed board names the mode is reset to MODE_NORMAL, which overrides the
        // communication mode set earlier in the constructor.
        String specialBoard[] = {"cepheus", "sdm660"};
        for (String item : specialBoard) {
            if (BuildInfo.getBoard().equalsIgnoreCase(item)) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                break;
            }
        }
        // If bluetooth A2DP is already active at creation, SCO is turned on right away instead of
        // waiting for a broadcast.
        if (mAudioManager.isBluetoothA2dpOn()){
            mAudioManager.setBluetoothScoOn(true);
            mAudioManager.startBluetoothSco();
        }
        mRemoteDisplayModeMap = new HashMap<Integer, Integer>();
        registerHeadsetPlugReceiver();
        viewMap = new HashMap<Integer, View>();
        // Listens for call state so incoming or active calls mute playback and a hang-up restores
        // it.
        initPhoneListener();
    }

    /**
     * Sets the music and voice-call streams to 70 percent of their maximum, truncated. For
     * example, a maximum of 15 gives (int) (15 * 0.7) = 10 and a maximum of 7 gives 4. Flags are
     * 0, so no system volume UI is shown.
     */
    private void resetStreamVolume() {
        mAudioManager.setStreamVolume(mAudioMode, -1, 0);

        int[] setModes = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL};
        for (int modeValue : setModes) {
            int maxSystemMode = mAudioManager.getStreamMaxVolume(modeValue);
            int targetVal = (int) (maxSystemMode * DEFAULT_OUTPUT_VOLUME_SCALE);

            FileLog.i(LivePlayer.class, TAG, "reset stream (mode:" + modeValue
                    + ") volume to " + targetVal + " of " + maxSystemMode);
            mAudioManager.setStreamVolume(modeValue, targetVal, 0);
        }
    }

    /**
     * Re-applies bluetooth SCO routing when A2DP is active, for callers to use after the route may
     * have changed; otherwise it only logs.
     */
    public void setAudioDevice(){
        if (mAudioManager == null) {
            return;
        }
        if (mAudioManager.isBluetoothA2dpOn()) {
            FileLog.d(LivePlayer.class, TAG, "bluetooth is on again.");
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
            mAudioManager.setSpeakerphoneOn(false);
        }else{
            FileLog.d(LivePlayer.class, TAG, "bluetooth is off in fact.");
        }
    }


    /**
     * Clamps the scale to 0..10 before passing it to the native player; for example -2 becomes 0
     * and 12 becomes 10. callingStamp only labels the log line.
     */
    public void setOutputVolumeScale(String callingStamp, float scale) {
        if (scale < 0) scale = 0;
        if (scale > 10) scale = 10;

        if (rtcPlayer != null) {
            FileLog.v(LivePlayer.class, TAG, "[" + callingStamp + "] set output volume scale to: " + scale);
            rtcPlayer.setOutputVolumeScale(scale);
        }
    }

    /**
     * 0 selects the voice-call stream and 1 the music stream. Other values still reach
     * WebRtcAudioTrack but leave mAudioMode unchanged. The receivers are then re-registered, which
     * re-runs the sticky headset handler under the new mode.
     */
    public void setAudioMode(int audioMode) {
        FileLog.d(LivePlayer.class, TAG, "setAudioMode to " + ((audioMode == 0) ? "VOICE_CALL" : "MUSIC"));
        WebRtcAudioTrack.setAudioPlayMode(audioMode);
        if (audioMode == 0) {
            mAudioMode = AudioManager.STREAM_VOICE_CALL;
        } else if (audioMode == 1) {
            mAudioMode = AudioManager.STREAM_MUSIC;
        }

        unregisterHeadsetPlugReceiver();
        registerHeadsetPlugReceiver();
    }

    private void setStopPlayout() {
        WebRtcAudioTrack.setStopPlay();
    }


    /**
     * Static, so it affects the shared native player for all instances; setParameter calls it with
     * live_audio_codec.
     */
    public static void setAudioCodec(int audioCodec) {
        RTCPlayer.setAudioCodec(audioCodec);
    }

    // 设置默认配置
    public static void setParameter(JSONObject config) {
        // The av object is optional. When present, buffer_tcp_default and buffer_udp_default are
        // read as strings and multiplied by 1000; for example "1.5" gives 1500 ms.
        // live_audio_codec is always required, and a missing key throws JSONException, which skips
        // all later settings.
        try {
            JSONObject subJSONObject = config.optJSONObject("av");
            if(subJSONObject != null){
                // 根据配置修改TCP的延时时间
                tcp_delay = Float.parseFloat(subJSONObject.getString("buffer_tcp_default")) * 1000;
                // The TCP value becomes both the stored TCP time and the current buffer time that
                // playAV uses for rtmp URLs.
                curBufferTime = tcpBufferTime = (long) tcp_delay;
                // The UDP value is used by playAV for every non-rtmp URL; it stays 0 until this is
                // configured.
                udpBufferTime = (long) (Float.parseFloat(subJSONObject.getString("buffer_udp_default")) * 1000);
            }

            setAudioCodec(config.getInt("live_audio_codec"));
            subJSONObject = config.optJSONObject("live_definition");
            if (subJSONObject == null) {
                return;
            }
            // Only the 4_3 group is read. Its std, high, 720p and 1080p entries fill the presets
            // that setCaptureInfo uses for definitions 1, 2, 3 and 4.
            JSONObject fmt_4_3 = subJSONObject.optJSONObject("4_3");
            if (fmt_4_3 == null) {
                return;
            }
            JSONObject std = fmt_4_3.optJSONObject("std");
            if (std != null) {
                stdCaptureVideoWidth = std.getInt("width");
                stdCaptureVideoHeight = std.getInt("height");
                stdCaptureVideoFps = std.getInt("frame_per_second");
                stdCaptureVideoBitrate = std.getInt("bitrate");
                // Configured bitrates below a floor are raised: std to at least 200 kbps and high
                // to at least 300 kbps. The 720p and 1080p bitrates are taken as given.
                if (stdCaptureVideoBitrate < 200) {
                    stdCaptureVideoBitrate = 200;
                }
            }
            JSONObject high = fmt_4_3.optJSONObject("high");
            if (high != null) {
                highCaptureVideoWidth = high.getInt("width");
                highCaptureVideoHeight = high.getInt("height");
                highCaptureVideoFps = high.getInt("frame_per_second");
                highCaptureVideoBitrate = high.getInt("bitrate");
                if (highCaptureVideoBitrate < 300) {
                    highCaptureVideoBitrate = 300;
                }
            }
            JSONObject _720p = fmt_4_3.optJSONObject("720p");
            if (_720p != null) {
                _720pCaptureVideoWidth = _720p.getInt("width");
                _720pCaptureVideoHeight = _720p.getInt("height");
                _720pCaptureVideoFps = _720p.getInt("frame_per_second");
                _720pCaptureVideoBitrate = _720p.getInt("bitrate");
            }
            JSONObject _1080p = fmt_4_3.optJSONObject("1080p");
            if (_1080p != null) {
                superCaptureVideoWidth = _1080p.getInt("width");
                superCaptureVideoHeight = _1080p.getInt("height");
                superCaptureVideoFps = _1080p.getInt("frame_per_second");
                superCaptureVideoBitrate = _1080p.getInt("bitrate");
            }
        } catch (JSONException e) {
            // A JSONException ends parsing at the failing key, so presets parsed before it keep
            // their new values and the rest keep their previous ones.
            FileLog.e(LivePlayer.class, TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Both receivers are registered with the same context. IllegalArgumentException is caught and
     * logged rather than thrown, and a failure on the first registration skips the second.
     */
    private void registerHeadsetPlugReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(headsetPlugReceiver, filter);

            filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            context.registerReceiver(bluetoothPlugReceiver, filter);
        } catch (IllegalArgumentException e) {
            FileLog.e(LivePlayer.class, TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Both fields are initialized at construction, so both unregister calls run; an
     * IllegalArgumentException from either is logged, and if the first throws, the second is
     * skipped.
     */
    private void unregisterHeadsetPlugReceiver() {
        try {
            if(headsetPlugReceiver != null)
            	context.unregisterReceiver(headsetPlugReceiver);
            if(bluetoothPlugReceiver != null)
            	context.unregisterReceiver(bluetoothPlugReceiver);
        } catch (IllegalArgumentException e) {
            FileLog.e(LivePlayer.class, TAG, e.getLocalizedMessage());
        }
    }


    /**
     * Builds the listener only once per instance. The call-state subscription is made only when
     * the telephony service is available, and release cancels it with LISTEN_NONE.
     */
    private void initPhoneListener() {
        if (this.rtcPhoneListener == null) {
            FileLog.d(LivePlayer.class, TAG, "create phone state listener.");
            // Init RtcPhoneListener
            rtcPhoneStateListener = new RtcPhoneListener.PhoneStateListener() {

                @Override
                public void onPhoneStateChanged(RtcPhoneListener.PHONESTATE state) {
                    FileLog.d(LivePlayer.class, TAG, "phone state changed:" + state.name());
                    // On hang-up, output is unmuted and the speaker is used unless a wired headset
                    // or A2DP is on. Every other call state mutes output.
                    if (state == RtcPhoneListener.PHONESTATE.PHONE_STATE_HANGUP) {
                        FileLog.d(LivePlayer.class, TAG, "phone hang up.");

                        setOutputMute(false);
                        if (mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothA2dpOn()) {
                            mAudioManager.setSpeakerphoneOn(false);
                        } else {
                            mAudioManager.setSpeakerphoneOn(true);
                        }
                    } else {
                        FileLog.d(LivePlayer.class, TAG, "phone is calling.");
                        // mute the channel first
                        setOutputMute(true);
                    }

                }
            };
            rtcPhoneListener = new RtcPhoneListener(context, rtcPhoneStateListener);

            TelephonyManager telephonyManagerIM = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManagerIM != null) {
                telephonyManagerIM.listen(rtcPhoneListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    public void setMaxLogFileLength(long maxLength) {
        FileLog.setMaxLogFileLength(maxLength);
    }

    public void setMaxLogFileLong(long maxLong) {
        FileLog.setMaxLogFileLong(maxLong);
    }


    public String getLogFilePath() {
        return FileLog.getLogFilePath();
    }

    /**
     * 关闭所有拉流
     */
    public void closeAllPullStream() {
        // The keys are copied into a list before closing, because playAVClose removes entries from
        // viewMap and removing while iterating its key set would throw
        // ConcurrentModificationException. Only rtcPlayer streams with a view are in viewMap, so
        // audio-only and ijk pulls are not closed here.
        FileLog.d(LivePlayer.class, TAG, "Close all pull streams.");
        if (rtcPlayer != null && viewMap != null) {
            ArrayList<Integer> keyList = new ArrayList<Integer>();
            for (Integer key : viewMap.keySet()) {
                keyList.add(key);
            }
            for (Integer key : keyList) {
                playAVClose(key);
            }
        }
    }

    /**
     * 释放liveplayer资源
     */
    public void release() {
        // Teardown runs in order: ijk players, display modes, audio hooks and audio mode,
        // receivers and call listening, then audio, video and publish inside the native player,
        // the capturer, rtcPlayer pulls, and finally the shared native player, which is set to
        // null for every instance.
        FileLog.d(LivePlayer.class, TAG, "liveplayer release.");

        // 释放ijk播放器
        if(mediaPlayerList.size() > 0) {
            // Each ijk player is disposed before both maps are cleared, so no players or
            // parameters remain for stopOrRestartAvStream.
            for(bjyMediaPlayer player : mediaPlayerList.values()){
                player.dispose();
            }
            mediaPlayerList.clear();
            mAVParams.clear();
        }

        if(mRemoteDisplayModeMap != null && mRemoteDisplayModeMap.size() > 0) {
            mRemoteDisplayModeMap.clear();
            mRemoteDisplayModeMap = null;
        }
        //录音
        WebRtcAudioRecord.setAudioDataLisenter(null);
        //扬声器
        setStopPlayout();
        // Restores the audio mode saved in the constructor and stops SCO if bluetooth audio is
        // still on.
        mAudioManager.setMode(oldMode);
        if (mAudioManager.isBluetoothScoOn() || mAudioManager.isBluetoothA2dpOn()) {
            mAudioManager.stopBluetoothSco();
        }

        unregisterHeadsetPlugReceiver();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(rtcPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        // Capture and publish are stopped through the normal detach and close methods while
        // rtcPlayer still exists, since those methods return early once it is null.
        if (rtcPlayer != null) {
            if (isAudioCapturing) {
                detachAudio();
                isAudioCapturing = false;
            }
            if (isVideoCapturing) {
                detachVideo();
                isVideoCapturing = false;
            }
            if (publishing) {
                publishAVClose();
                publishing = false;
            }
            if (videoCapturer != null) {
                videoCapturer.release();
                videoCapturer = null;
            }
            closeAllPullStream();
            rtcPlayer.destroy();
            rtcPlayer = null;
        }

        // 关闭文件日志
        if (fileLog != null)
            FileLog.stop();
    }

    /**
     * Stops camera capture when the host pauses, and records that it did so that onResume only
     * restarts video it stopped itself.
     */
    public void onPause() {
        if (isVideoCapturing && !pauseOnCapturing) {
            detachVideo();
            pauseOnCapturing = true;
        }
    }

    public void onResume() {
        if (pauseOnCapturing) {
            attachVideo();
            pauseOnCapturing = false;
        }
    }

    /**
     * Linear search comparing views by identity; returns -1 when the view is null, when viewMap is
     * null, or when no stream uses that view.
     */
    private int getStreamIDByView(View caller)
    {
        if(caller != null && viewMap != null){
            for (Map.Entry<Integer, View> entry : viewMap.entrySet()) {
                if(caller == entry.getValue()){
                    return entry.getKey();
                }
            }
        }
        return -1;
    }

    /**
     * The stored view is the default render target for the playAV and playAVStart overloads that
     * take no view.
     */
    public void setVideoView(SurfaceView view) {
        FileLog.d(LivePlayer.class, TAG, "setVideoView surfaceview.");
        this.videoView = view;
    }

    public void setVideoView(TextureView view) {
        FileLog.d(LivePlayer.class, TAG, "setVideoView textureview.");
        this.videoView = view;
    }

    /**
     * The preview receives the hardware codec flag at once and is handed to the capturer on the
     * next attachVideoInternal; a null preview is ignored and the previous one is kept.
     */
    public void setLocalPreview(CameraGLSurfaceView cameraPreview) {
        FileLog.d(LivePlayer.class, TAG, "setLocalPreview.");
        if (cameraPreview != null) {
            FileLog.d(LivePlayer.class, TAG, "setLocalPreview surfaceview.");
            cameraPreview.setHwCodecSupported(mHwCodecSupported);
            this.localPreview = cameraPreview;
        }
    }

    public void setLocalPreview(CameraGLTextureView cameraPreview) {
        FileLog.d(LivePlayer.class, TAG, "setLocalPreview.");
        if (cameraPreview != null) {
            FileLog.d(LivePlayer.class, TAG, "setLocalPreview textureview.");
            cameraPreview.setHwCodecSupported(mHwCodecSupported);
            this.localPreview = cameraPreview;
        }
    }

    /**
     * Forwards the local user id to the native player; nothing happens if it has been released.
     */
    public void setLocalUserId(int localId){
        FileLog.d(LivePlayer.class, TAG, "setLocalUserId, userId="+localId);
        if(rtcPlayer != null){
            rtcPlayer.setLocalUserId(localId);
        }
    }

    public boolean isPublishing() {
        return publishing;
    }

    /**
     * Set buffer time
     *
     * @param timeInMS unit is MS
     */
    @Deprecated
    public void playSetBufferingTime(final long timeInMS) {
        // Changes the static current buffer time, which later rtmp plays and publishAV also use,
        // and applies it to the native player right away.
        curBufferTime = timeInMS;
        if (rtcPlayer != null) {
            rtcPlayer.playSetBufferingTime(curBufferTime);
        }
    }

    @Deprecated
    public void playSetStreamBufferTime(final long timeInMS, final int streamId) {

        if (null != rtcPlayer) {
            rtcPlayer.playSetStreamBufferTime(timeInMS, streamId);
        }
    }

    public void playSetSwitchParams(int lagTms, int blockTms, int lowTms, int silentTms) {
        if (rtcPlayer != null) {
            rtcPlayer.playSetSwitchParams(lagTms, blockTms, lowTms, silentTms);
        }
    }

    /**
     * 按照视窗大小显示上层设置的画面大小
     *
     * @param mode           0表示按照SDK内部机制显示， 1表示按照播放画面比例填满视窗
     * @param remoteClientId remote client id
     */
    public void playDisplayFullRect(int mode,
                                    final int remoteClientId) {
        // The raw mode is remembered per client so playAV can reapply it when that client's stream
        // starts later. Only mode 1 is sent as 1; any other value is sent as 0.
        FileLog.d(LivePlayer.class, TAG, "playDisplayFullRect, remoteUserId=" + remoteClientId);
        mRemoteDisplayModeMap.put(remoteClientId, mode);
        if (rtcPlayer != null) {
            int modeVal = 0;
            if (mode == 1) {
                modeVal = 1;
            }
            rtcPlayer.playSetVideoDisplayMode(remoteClientId, modeVal);
        }
    }

    /**
     * Delegates with offIndex 0 and the current curBufferTime, which the full playAV only logs.
     */
    @Deprecated
    public int playAV(final String streamurl, final boolean audioOnly,
                      final int remoteClientId, final String hostIP, final int port, View view) {
        FileLog.d(LivePlayer.class, TAG, "playAV, playUrl=" + streamurl + " audioOnly=" + audioOnly
                + " remoteUserId=" + remoteClientId + " publishIp=" + hostIP + " publishPort=" + port + " view=true.");
        return playAV(streamurl, audioOnly, remoteClientId, hostIP, port, view, (int) curBufferTime, 0);
    }

    /**
     * Uses the view stored by setVideoView; if none was set and audioOnly is false, playAV rejects
     * the call.
     */
    @Deprecated
    public int playAV(final String streamurl, final boolean audioOnly,
                      final int remoteClientId, final String hostIP, final int port) {
        FileLog.d(LivePlayer.class, TAG, "playAV, playUrl=" + streamurl + " audioOnly=" + audioOnly
                + " remoteUserId=" + remoteClientId + " publishIp=" + hostIP + " publishPort=" + port + ".");
        return playAV(streamurl, audioOnly, remoteClientId, hostIP, port, videoView, (int) curBufferTime, 0);
    }

    /**
     * 播放rtmp或rtp流
     *
     * @param streamurl      rtmp/rtp地址
     * @param audioOnly      是否只播放音频
     * @param remoteClientId 远端用户id
     * @param hostIP         services ip address (rtmp不需要)
     * @param port           the port of the services (rtmp不需要)
     * @param view           SurfaceView/TextureView，如果仅仅播放音频，可以传入null
     * @param offIndex       offIndex
     * @return 流ID. 成功会返回一个大于0的ID, 用来表示这个流的唯一性
     */
    public int playAVStart(final String streamurl, final boolean audioOnly,
                           final int remoteClientId, final String hostIP, final int port, View view, int offIndex) {
        // Same as playAV with the given view and offIndex; the buffer argument passed along is
        // used only for the log line.
        FileLog.d(LivePlayer.class, TAG, "playAVStart, playUrl=" + streamurl + " audioOnly=" + audioOnly
                + " remoteUserId=" + remoteClientId + " publishIp=" + hostIP + " publishPort=" + port + " view=true"
                + " offIndex=" + offIndex + ".");
        return playAV(streamurl, audioOnly, remoteClientId, hostIP, port, view, (int) curBufferTime, offIndex);
    }

    /**
     * 播放rtmp或rtp流
     *
     * @param streamurl      rtmp/rtp地址
     * @param audioOnly      是否只播放音频
     * @param remoteClientId 远端用户id
     * @param hostIP         services ip address (rtmp不需要)
     * @param port           the port of the services (rtmp不需要)
     * @param offIndex       offIndex
     * @return 流ID. 成功会返回一个大于0的ID, 用来表示这个流的唯一性
     */
    public int playAVStart(final String streamurl, final boolean audioOnly,
                           final int remoteClientId, final String hostIP, final int port, int offIndex) {
        // Uses the view stored by setVideoView together with the given offIndex.
        FileLog.d(LivePlayer.class, TAG, "playAVStart, playUrl=" + streamurl + " audioOnly=" + audioOnly
                + " remoteUserId=" + remoteClientId + " publishIp=" + hostIP + " publishPort=" + port
                + " offIndex=" + offIndex + ".");
        return playAV(streamurl, audioOnly, remoteClientId, hostIP, port, videoView, (int) curBufferTime, offIndex);
    }
    /**
     * 播放rtmp或rtp流
     *
     * @param streamurl      rtmp/rtp地址
     * @param audioOnly      是否只播放音频
     * @param remoteClientId 远端用户id
     * @param hostIP         services ip address (rtmp不需要)
     * @param port           the port of the services (rtmp不需要)
     * @param view           SurfaceView/TextureView，如果仅仅播放音频，可以传入null
     * @param milliseconds   延时时间 单位：毫秒，只用于日志
     * @param offIndex       offIndex
     * @return 流ID. 成功会返回一个大于0的ID, 用来表示这个流的唯一性
     */
    public int playAV(final String streamurl, final boolean audioOnly,
                      final int remoteClientId, final String hostIP, final int port, View view,
                      int milliseconds, int offIndex) {
        // Returns the native stream id, which is positive on success. It returns 0 for a missing
        // player or URL or a wrong view type, and -1 for a non-rtmp URL with no host IP. The
        // milliseconds argument appears only in the log; the real buffer time comes from the URL
        // scheme.
        FileLog.i(LivePlayer.class, TAG, "playAV, playUrl=" + streamurl
                + " audioOnly=" + audioOnly
                + " remoteUserId=" + remoteClientId
                + " publishIp=" + hostIP
                + " publishPort=" + port
                + " bufferTime=" + milliseconds);
        if (rtcPlayer == null || streamurl == null || streamurl.length() == 0) {
            FileLog.e(LivePlayer.class, TAG, "Invalid parameters");
            return 0;
        }

        // A video play needs one of the two ViE view types; audio-only plays accept any view,
        // including null.
        if (!(view instanceof ViEAndroidTextureView) && !(view instanceof ViEAndroidSurfaceView) && !audioOnly) {
            FileLog.e(LivePlayer.class, TAG, "Invalid view type pass to playAV, need ViEAndroidTextureView or ViEAndroidSurfaceView");
            return 0;
        }

        // A null host IP is treated as empty, which is accepted for rtmp and rejected for other
        // schemes below.
        String ip = hostIP == null ? "" : hostIP;

        int CONST_MEDIA_TYPE_AUDIO = 1;
        // audio | video
        int CONST_MEDIA_TYPE_AV = 3;

        int bufferTime;
        // Media type 1 means audio only and 3 means audio and video; only video plays record the
        // URL in streamHasVideo.
        int playMediaType = CONST_MEDIA_TYPE_AV;
        if (audioOnly) {
            playMediaType = CONST_MEDIA_TYPE_AUDIO;
        } else {
            this.streamHasVideo = streamurl;
        }

        // The view type sent to native code is -1 for audio only, 1 for a texture view and 0 for a
        // surface view.
        int viewtyp = -1; // disable video render
        if (!audioOnly) // enable video
        {
            boolean textureView = view instanceof ViEAndroidTextureView;
            viewtyp = textureView ? 1 : 0;
        }

        // rtmp URLs use the current buffer time, 2000 ms unless configured. Every other URL uses
        // udpBufferTime and requires a host IP.
        if (streamurl.startsWith("rtmp://"))
        {
            bufferTime = (int) curBufferTime;
        }
        else
        {
            // RTP need publishIP
            bufferTime = (int) udpBufferTime;
            if (ip.length() == 0) {
                FileLog.e(LivePlayer.class, TAG, "Failed to playAV(RTP) with empty publishIp string!");
                return -1;
            }
        }


        int streamid = rtcPlayer.playMediaStart(streamurl, playMediaType, remoteClientId,
               ip, port, bufferTime, viewtyp, offIndex);
        FileLog.d(LivePlayer.class, TAG, "playAV, remoteUserId:" + remoteClientId + " streamId:" + streamid + " bufferTime:" + bufferTime + " play success.");
        // For successful video plays, the view gets the resize listener and the stream is
        // registered in viewMap so resizes can find its id. The view's current size is applied at
        // once, and any display mode saved for this client is reapplied.
        if (streamid > 0) {
            if (CONST_MEDIA_TYPE_AV == playMediaType) {
                if (view != null) {
                if (view instanceof ViEAndroidSurfaceView) {
                    ((ViEAndroidSurfaceView) view).setVideoViewRenderListener(videoViewRenderListener);
                }
                else if (view instanceof ViEAndroidTextureView) {
                    ((ViEAndroidTextureView) view).setVideoViewRenderListener(videoViewRenderListener);
                }

                viewMap.put(streamid, view);
                rtcPlayer.playSetVideoDisplayWindow(streamid, view, 0, 0, view.getWidth(), view.getHeight());

                if (mRemoteDisplayModeMap != null && mRemoteDisplayModeMap.size() > 0 && mRemoteDisplayModeMap.containsKey(remoteClientId)) {
                    playDisplayFullRect(mRemoteDisplayModeMap.get(remoteClientId), remoteClientId);
                }
                }
            }

            // Playback with no active microphone capture gets full output scale 1.0; while
            // capturing, the 0.3 scale set by attachAudioInternal stays in place.
            if (!isAudioCapturing) {
                setOutputVolumeScale("playAV", 1.0f);
            }
        }

        return streamid;
    }


    /**
     * 关闭rtmp或rtp流（同步）。
     *
     * @param streamid 流ID，也就是playAV返回的值
     */
    public void playAVClose(int streamid) {
        // Closes a stream by either kind of id. ijk players are tried first and end the call if
        // one matched; otherwise the native stream is stopped when the id is positive, and its
        // view is detached and dropped from viewMap.
        FileLog.d(LivePlayer.class, TAG, "playAVClose, streamId = " + streamid);
        if (rtcPlayer == null) {
            return;
        }

        boolean isIjkStream = closeIjkStream(streamid);
        if (isIjkStream) {
            Log.i(TAG, "This is a ijk stream, close done");
            return;
        }

        if (streamid > 0) {
            rtcPlayer.playMediaStop(streamid);
        }

        // Views in viewMap are only ever the two ViE types, so any view that is not a surface view
        // is cast to the texture view type.
        View view = viewMap.get(streamid);
        if (view != null) {
            if (view instanceof ViEAndroidSurfaceView) {
                ((ViEAndroidSurfaceView) view).setVideoViewRenderListener(null);
            } else {
                ((ViEAndroidTextureView) view).setVideoViewRenderListener(null);
            }
            viewMap.remove(streamid);
        }
        FileLog.d(LivePlayer.class, TAG, "playAVClose end.");
    }


    /**
     * 推流
     *
     * @param publishUrl 流地址
     * @param linkTyp    连接通道类型
     * @param saveFile   saveFile
     */
    public int publishAV(final String publishUrl, int linkTyp, String saveFile) {
        // An empty or null URL starts nothing and leaves publishing unchanged. The current buffer
        // time is still applied either way, and the returned id is whatever publishStreamId holds,
        // which is 0 after a close.
        FileLog.d(LivePlayer.class, TAG, "publishAV, publishUrl = " + publishUrl + ".");

        if (rtcPlayer == null) {
            return -1; // none
        }

        if (publishUrl != null && !publishUrl.isEmpty()) {
            publishStreamId = rtcPlayer.pushMediaStart(publishUrl, linkTyp, saveFile);
            this.publishUrl = publishUrl;
            publishing = true;
        }

        if (rtcPlayer != null) {
            rtcPlayer.playSetBufferingTime(curBufferTime);
        }
        return publishStreamId;
    }

    public void publishAVClose() {
        // Clears the URL and publishing flag even when no stream id is held; the native push is
        // stopped only for a positive id.
        FileLog.d(LivePlayer.class, TAG, "publishAVClose, streamid=" + publishStreamId + ".");
        if (rtcPlayer == null) {
            return;
        }
        publishUrl = null;

        if (publishStreamId > 0) {
            rtcPlayer.pushMediaStop(publishStreamId);
            publishStreamId = 0;
        }
        publishing = false;
    }


    public boolean isAudioAttached() {
        return isAudioCapturing;
    }

    /**
     * Without RECORD_AUDIO, API levels below 23 report a permission failure to the listener. On 23
     * and later the call only logs and returns, leaving the runtime request to the caller. With
     * the permission granted, capture starts.
     */
    public void attachAudio() {
        FileLog.d(LivePlayer.class, TAG, "attachAudio.");
        if (rtcPlayer == null) {
            return;
        }

        boolean hasAudioPermission = WebRtcAudioUtils.hasPermission(context, android.Manifest.permission.RECORD_AUDIO);
        if (!hasAudioPermission) {
            FileLog.e(LivePlayer.class, TAG, "RECORD_AUDIO permission is missing, try to request.");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (livePlayerListener != null) {
                    livePlayerListener.onOpenAudioRecordFailed(true);
                }
                FileLog.e(LivePlayer.class, TAG, "Error: no RECORD_AUDIO permission");
            } else {
                FileLog.w(LivePlayer.class, TAG, "Error: RECORD_AUDIO permission should be confirmed.");
            }
        } else {
            FileLog.d(LivePlayer.class, TAG, "RECORD_AUDIO permission already granted.");
            attachAudioInternal();
        }
    }

    /**
     * Does nothing if audio is already capturing. The output scale drops to 0.3 after 200 ms; new
     * Handler() binds to the calling thread's looper, so the caller must be on a thread that has
     * one.
     */
    private void attachAudioInternal() {
        FileLog.d(LivePlayer.class, TAG, "attachAudioInternal, attach audio.");

        if (isAudioCapturing) {
            FileLog.d(LivePlayer.class, TAG, "audio is already capturing.");
            return;
        }
        rtcPlayer.captureAudioStart();
        isAudioCapturing = true;
        lastSpeechLevel = 0;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setOutputVolumeScale("attachAudioInternal", (float) PUBLISH_OUTPUT_VOLUME_SCALE);
            }
        }, 200);
    }

    /**
     * Only acts while capturing: it stops native capture, clears the speech level and raises
     * output scale to 0.5 after 200 ms on the caller's looper.
     */
    public void detachAudio() {
        FileLog.d(LivePlayer.class, TAG, "detachAudio, isAudioCapturing=" + isAudioCapturing);
        if (rtcPlayer == null) {
            return;
        }

        if (isAudioCapturing) {
            rtcPlayer.captureAudioStop();
            FileLog.d(LivePlayer.class, TAG, "detachAudio, capture audio stop.");
            isAudioCapturing = false;
            lastSpeechLevel = 0;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setOutputVolumeScale("detachAudio", (float) UNPUBLISH_OUTPUT_VOLUME_SCALE);
                }
            }, 200);
        }
    }

    /**
     * Mute and unmute reach the native player only while audio is captured; otherwise the request
     * is dropped rather than remembered.
     */
    public void muteAudio() {
        FileLog.d(LivePlayer.class, TAG, "muteAudio.");
        if (rtcPlayer == null) {
            return;
        }

        if (isAudioCapturing) {
            rtcPlayer.captureAudioMute();
        }
    }

    public void unmuteAudio() {
        FileLog.d(LivePlayer.class, TAG, "unmuteAudio.");
        if (rtcPlayer == null) {
            return;
        }

        if (isAudioCapturing) {
            rtcPlayer.captureAudioUnmute();
        }
    }

    public boolean isVideoAttached() {
        return isVideoCapturing;
    }

    /**
     * True only if the current camera lists a 320x240 format. An empty list or any exception gives
     * false.
     */
    private boolean supportBaseDefinition() {
        try {
            List<CameraEnumerationAndroid.CaptureFormat> list = CameraEnumerationAndroid.getSupportedFormats(curCameraId);
            if (list == null || list.size() < 1) {
                return false;
            }

            for (CameraEnumerationAndroid.CaptureFormat captureFormat : list) {
                FileLog.d(LivePlayer.class, TAG, "support format width=" + captureFormat.width + ", height=" + captureFormat.height);
                if (captureFormat.width == 320 && captureFormat.height == 240) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same scan as supportBaseDefinition but for any width and height, which must match exactly;
     * errors give false.
     */
    private boolean checkSupportDefinition(int width, int height) {
        try {
            List<CameraEnumerationAndroid.CaptureFormat> list = CameraEnumerationAndroid.getSupportedFormats(curCameraId);
            if (list == null || list.size() < 1) {
                return false;
            }

            for (CameraEnumerationAndroid.CaptureFormat captureFormat : list) {
                FileLog.d(LivePlayer.class, TAG, "support format width=" + captureFormat.width +
                        ", height=" + captureFormat.height);
                if (captureFormat.width == width && captureFormat.height == height) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getCaptureVideoDefinition() {
        return captureVideoDefinition;
    }

    /**
     * If the camera lacks 320x240, the argument is ignored and 720p (3) is stored. Out-of-range
     * results fall back to 1; for example 5 becomes 1. The new value is used on the next
     * attachVideoInternal.
     */
    public void setCaptureVideoDefinition(int captureVideoDefinition) {
        if (supportBaseDefinition()) {
            FileLog.d(LivePlayer.class, TAG, "camera support current definition.");
            this.captureVideoDefinition = captureVideoDefinition;
        } else {
            FileLog.d(LivePlayer.class, TAG, "camera not support current definition.");
            this.captureVideoDefinition = kCaptureVideoDefinition_720p;
        }
        if (this.captureVideoDefinition < kCaptureVideoDefinition_min
                || this.captureVideoDefinition > kCaptureVideoDefinition_max) {
            this.captureVideoDefinition = kCaptureVideoDefinition_min;
        }
    }

    /**
     * Mirrors attachAudio: missing CAMERA permission below API 23 is reported with bPermission
     * true, while on 23 and later the call only logs. With permission granted, capture starts.
     */
    public void attachVideo() {
        FileLog.d(LivePlayer.class, TAG, "attachVideo.");
        boolean hasPermission = WebRtcAudioUtils.hasPermission(context, android.Manifest.permission.CAMERA);
        if (!hasPermission) {
            FileLog.e(LivePlayer.class, TAG, "CAMERA permission is missing, try to request.");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (livePlayerListener != null) {
                    livePlayerListener.onOpenCameraFailed(true);
                }
                FileLog.d(LivePlayer.class, TAG, "Error: no CAMERA permission");
            } else {
                FileLog.w(LivePlayer.class, TAG, "Error: CAMERA permission should be confirmed.");
            }
        } else {
            FileLog.d(LivePlayer.class, TAG, "CAMERA permission already granted.");
            attachVideoInternal();
        }
    }

    /**
     * Per-definition presets filled by the static setParameter and shared by all instances. A
     * preset is used only when all four of its values are nonzero.
     */
    private static int stdCaptureVideoWidth = 0;
    private static int stdCaptureVideoHeight = 0;
    private static int stdCaptureVideoFps = 0;
    private static int stdCaptureVideoBitrate = 0;
    private static int highCaptureVideoWidth = 0;
    private static int highCaptureVideoHeight = 0;
    private static int highCaptureVideoFps = 0;
    private static int highCaptureVideoBitrate = 0;
    private static int _720pCaptureVideoWidth = 0;
    private static int _720pCaptureVideoHeight = 0;
    private static int _720pCaptureVideoFps = 0;
    private static int _720pCaptureVideoBitrate = 0;
    private static int superCaptureVideoWidth = 0;
    private static int superCaptureVideoHeight = 0;
    private static int superCaptureVideoFps = 0;
    private static int superCaptureVideoBitrate = 0;

    /**
     * Maps the definition to capture settings, using the configured preset when all four values
     * are set and built-in defaults otherwise. For example, 480p with no config gives 640x480, 15
     * fps, 400 kbps, which callers send as 400000 bps.
     */
    private void setCaptureInfo() {
        if (captureVideoDefinition == kCaptureVideoDefinition_min) {
            if (stdCaptureVideoWidth != 0
                    && stdCaptureVideoHeight != 0
                    && stdCaptureVideoBitrate != 0
                    && stdCaptureVideoFps != 0) {
                captureVideoWidth = stdCaptureVideoWidth;
                captureVideoHeight = stdCaptureVideoHeight;
                captureVideoMaxFps = stdCaptureVideoFps;
                captureVideoKbps = stdCaptureVideoBitrate;
            } else {
                captureVideoWidth = 320;
                captureVideoHeight = 240;
                captureVideoMaxFps = 15;
                captureVideoKbps = 200;
            }
        } else if (captureVideoDefinition == kCaptureVideoDefinition_480p) {
            if (highCaptureVideoWidth != 0
                    && highCaptureVideoHeight != 0
                    && highCaptureVideoBitrate != 0
                    && highCaptureVideoFps != 0) {
                captureVideoWidth = highCaptureVideoWidth;
                captureVideoHeight = highCaptureVideoHeight;
                captureVideoMaxFps = highCaptureVideoFps;
                captureVideoKbps = highCaptureVideoBitrate;
            } else {
                captureVideoWidth = 640;
                captureVideoHeight = 480;
                captureVideoMaxFps = 15;
                captureVideoKbps = 400;
            }
        } else if (captureVideoDefinition == kCaptureVideoDefinition_720p) {
            if (_720pCaptureVideoWidth != 0
                    && _720pCaptureVideoHeight != 0
                    && _720pCaptureVideoBitrate != 0
                    && _720pCaptureVideoFps != 0) {
                captureVideoWidth = _720pCaptureVideoWidth;
                captureVideoHeight = _720pCaptureVideoHeight;
                captureVideoMaxFps = _720pCaptureVideoFps;
                captureVideoKbps = _720pCaptureVideoBitrate;
            } else {
                captureVideoWidth = 1280;
                captureVideoHeight = 720;
                captureVideoMaxFps = 25;
                captureVideoKbps = 1000;
            }
        } else if (captureVideoDefinition == kCaptureVideoDefinition_1080p) {
            if (superCaptureVideoWidth != 0
                    && superCaptureVideoHeight != 0
                    && superCaptureVideoBitrate != 0
                    && superCaptureVideoFps != 0) {
                captureVideoWidth = superCaptureVideoWidth;
                captureVideoHeight = superCaptureVideoHeight;
                captureVideoMaxFps = superCaptureVideoFps;
                captureVideoKbps = superCaptureVideoBitrate;
            } else {
                captureVideoWidth = 1920;
                captureVideoHeight = 1080;
                captureVideoMaxFps = 25;
                captureVideoKbps = 2000;
            }
        } else {
            // Any other definition value falls back to the 240p defaults.
            captureVideoWidth = 320;
            captureVideoHeight = 240;
            captureVideoMaxFps = 15;
            captureVideoKbps = 200;
        }
    }


    /**
     * Returns the chosen format only after starting capture as a side effect; it gives null when
     * the player or capturer is missing.
     */
    private CameraEnumerationAndroid.CaptureFormat getCaptureFormat() {
        if (rtcPlayer != null && videoCapturer != null) {
            videoCapturer.startCapture(captureVideoWidth, captureVideoHeight,
                    captureVideoMaxFps, captureVideoKbps * 1000, beautyLevel, context);
            return videoCapturer.getCaptureFormat();
        }
        return null;
    }


    /**
     * Returns early if already capturing or released. Otherwise it builds the capturer on first
     * use and chooses settings, then tells the native player the capability before starting the
     * camera and native video capture, and finally reapplies the beauty level.
     */
    private void attachVideoInternal() {
        FileLog.d(LivePlayer.class, TAG, "attachVideoInternal, isVideoCapturing="
                + isVideoCapturing + ".");
        if (isVideoCapturing) {
            FileLog.d(LivePlayer.class, TAG, "video is already capturing.");
            return;
        }
        if (rtcPlayer == null) {
            return;
        }

        if (!isVideoCapturing) {
            // The capturer is created once and wired to all four callbacks; setFlashLightStatus
            // builds it the same way if flash is set first.
            if (videoCapturer == null) {
                videoCapturer = new VideoCapturerAndroid(cameraEventsHandler);
                videoCapturer.setHwCodecSupported(mHwCodecSupported);
                videoCapturer.setOnFrameEncodeCompleteCallback(onFrameEncodeCompleteCallback);
                videoCapturer.setOnFrameCapturedCallback(onFrameCapturedCallback);
                videoCapturer.setOnPortraitVideoSizeCallback(onPortraitVideoSizeCallback);
                videoCapturer.setOnLandscapeVideoSizeCallback(onLandscapeVideoSizeCallback);
            }
            if (localPreview != null) {
                videoCapturer.setLocalPreview(localPreview);
            }

            // Reduced-rate mode ignores the definition and uses 320x240 at 10 fps and 100 kbps.
            if (!isReduceRate) {
                FileLog.d(LivePlayer.class, TAG, "attachVideoInternal, isReduceRate is false.");
                setCaptureInfo();
            } else {
                FileLog.d(LivePlayer.class, TAG, "attachVideoInternal, isReduceRate is true.");
                captureVideoWidth = 320;
                captureVideoHeight = 240;
                captureVideoMaxFps = 10;
                captureVideoKbps = 100;
            }
            FileLog.d(LivePlayer.class, TAG, "capture video width=" + captureVideoWidth + ", height=" + captureVideoHeight);
            // The capability must reach the native player before startCapture, because frames
            // arrive through the callbacks as soon as the camera runs.
            rtcPlayer.setVideoCaptureCapability(captureVideoWidth,
                    captureVideoHeight, captureVideoMaxFps,
                    captureVideoKbps * 1000, caputreVideoKeyFrameInterval);
            videoCapturer.setPortraitMode(portraitMode);
            videoCapturer.setLandscapeMode(landscapeMode);
            videoCapturer.setSendBlackFrame(isSendBlackFrame);
            videoCapturer.startCapture(captureVideoWidth, captureVideoHeight,
                    captureVideoMaxFps, captureVideoKbps * 1000, beautyLevel, context);
            // The flag is set only after both the camera and native capture have started;
            // detachVideo and release rely on it to decide what to stop.
            rtcPlayer.captureVideoStart();
            isVideoCapturing = true;

            // A stored beauty level is pushed to whichever preview type is set, since the preview
            // may have been replaced since the level was chosen.
            if (beautyLevel > 0 && localPreview != null) {
                if (localPreview instanceof CameraGLSurfaceView) {
                    ((CameraGLSurfaceView) localPreview).setBeautyLevel(beautyLevel);
                } else {
                    ((CameraGLTextureView) localPreview).setBeautyLevel(beautyLevel);
                }
            }
        }
    }

    /**
     * Stops the camera before native video capture. An interrupted stop is logged and teardown
     * continues; the retry counter is reset for the next session.
     */
    public void detachVideo() {
        FileLog.d(LivePlayer.class, TAG, "detachVideo, isVideoCapturing=" + isVideoCapturing);
        if (rtcPlayer == null || videoCapturer == null) {
            return;
        }

        if (isVideoCapturing) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                AVLogger.e(TAG, e);
            }
            rtcPlayer.captureVideoStop();
            FileLog.d(LivePlayer.class, TAG, "detachVideo, capture video stop.");
            isVideoCapturing = false;
            retryCameraCount = 0;
        }
    }

    /**
     * Switches cameras only while capturing; otherwise the request is dropped.
     */
    public void switchCamera() {
        FileLog.d(LivePlayer.class, TAG, "switchCamera.");
        if (rtcPlayer == null || videoCapturer == null) {
            return;
        }

        if (isVideoCapturing)
            videoCapturer.switchCamera(null);
    }


    /**
     * Shared by every instance and created in the constructor. It is volatile so the
     * double-checked creation publishes it safely, and release sets it to null, after which most
     * methods return early.
     */
    private static volatile RTCPlayer rtcPlayer = null;


    /**
     * Returns null for a released player or a non-positive id; otherwise it returns what the
     * native player reports.
     */
    public LivePlayerInfo getStreamInfo(int streamId) {

        if (null == rtcPlayer)
            return null;

        if (streamId > 0) {

            return rtcPlayer.getLivePlayInfo(streamId);
        }

        return null;
    }

    public void setBeautyLevel(int level) {
        FileLog.i(LivePlayer.class, TAG, "setBeautyLevel:" + level);
        // The static counter turns native and Java logging on only on the seventh call across all
        // instances, when the old value is 6. Every other call, including all later ones, turns it
        // off again.
        if (mEnableLog++ == 6) {
            Log.d(TAG, "try enable log for debug...");
            AVLogger.setLogEnable(true);
            enableAndroidLog(true);
        } else {
            AVLogger.setLogEnable(false);
            enableAndroidLog(false);
        }

        // Below API 18 the level is neither stored nor applied.
        if (!sSupportHardwareFilter) {
            return;
        }

        // The level is stored before the preview check, so with no preview yet it is still used by
        // the next startCapture and reapplied after attach.
        beautyLevel = level;
        if (localPreview == null) {
            return;
        }

        if (localPreview instanceof CameraGLSurfaceView) {
            ((CameraGLSurfaceView) localPreview).setBeautyLevel(level);
            FileLog.i(LivePlayer.class, TAG, "surfaceView setBeautyLevel:" + level + " end.");
        } else {
            ((CameraGLTextureView) localPreview).setBeautyLevel(level);
            FileLog.i(LivePlayer.class, TAG, "textureView setBeautyLevel:" + level + " end.");
        }
    }

    /**
     * Sent to the native player as 1 or 0; the phone listener uses this to mute during calls.
     */
    public void setOutputMute(boolean mute) {
        if (rtcPlayer == null) {
            return;
        }
        FileLog.d(LivePlayer.class, TAG, "setOutputMute: " + mute);
        rtcPlayer.setOutputMute(mute ? 1 : 0);
    }

    public void setAudioEffects(boolean aec, boolean ag, boolean ns, boolean avq) {
        WebRtcAudioUtils.setEffects(aec, ag, ns, avq);
    }

    /**
     * Ignores repeated requests for the same state. It can build the capturer before any attach,
     * and while video is attached it restarts capture so the new flash state takes effect; a null
     * flash mode skips the restart.
     */
    public void setFlashLightStatus(boolean flashOn) {
        if (isFlashLightOpen == flashOn) {
            return;
        }
        isFlashLightOpen = flashOn;
        if (videoCapturer == null) {
            videoCapturer = new VideoCapturerAndroid(cameraEventsHandler);
            videoCapturer.setHwCodecSupported(mHwCodecSupported);
            videoCapturer.setOnFrameEncodeCompleteCallback(onFrameEncodeCompleteCallback);
            videoCapturer.setOnFrameCapturedCallback(onFrameCapturedCallback);
            videoCapturer.setOnPortraitVideoSizeCallback(onPortraitVideoSizeCallback);
            videoCapturer.setOnLandscapeVideoSizeCallback(onLandscapeVideoSizeCallback);
        }
        videoCapturer.setFlashLight(flashOn);

        String flashMode = videoCapturer.getFlashMode();
        if (flashMode == null) {
            return;
        }
        if (!isVideoAttached()) {
            return;
        }
        detachVideo();
        attachVideo();
    }


    public int getVideoWidth() {
        return captureVideoWidth;
    }

    public int getVideoHeight() {
        return captureVideoHeight;
    }

    /**
     * Width and height come from the native player; 0 when it has been released.
     */
    public int getStreamVideoWidth(int streamId) {
        return rtcPlayer != null ? rtcPlayer.getStreamVideoWidth(streamId) : 0;
    }

    public int getStreamVideoHeight(int streamId) {
        return rtcPlayer != null ? rtcPlayer.getStreamVideoHeight(streamId) : 0;
    }

    public void setAecParameters(int aecMode, int aecParam0, int aecParam1) {
        if (rtcPlayer != null) {
            rtcPlayer.setAECParameters(aecMode, aecParam0, aecParam1);
        }
    }

    /**
     * Restarts video with the new flag set between detach and attach, so attachVideoInternal picks
     * the reduced or normal settings. It does nothing when the state is unchanged. attachVideo
     * rechecks the camera permission.
     */
    public void switchVideoRate(boolean isReduce) {
        FileLog.d(LivePlayer.class, TAG, "switchVideoRate, isReduce=" + isReduce);
        if (isReduce == isReduceRate) {
            return;
        }
        detachVideo();
        isReduceRate = isReduce;
        attachVideo();
    }

    /**
     * Values outside 0 to 7 are ignored and keep the previous source.
     */
    public void setAudioSource(int source) {
        if (source >= 0 && source <= 7) {
            WebRtcAudioRecord.setAudioSource(source);
        }
    }

    /**
     * Read only by attachVideoInternal, so a new mode takes effect at the next attach.
     */
    public void setPortraitMode(int mode) {
        this.portraitMode = mode;
    }

    public void setSendBlackFrame(boolean isSendBlackFrame) {
        this.isSendBlackFrame = isSendBlackFrame;
    }

    /**
     * Applies only to an existing capturer; before the first attach or flash call the request is
     * dropped.
     */
    public void setLocalDisplayMode(int mode) {
        if (videoCapturer != null) {
            videoCapturer.setDisplayMode(mode);
        }
    }


    public void setStreamType(int streamid, int typ) {
        if (rtcPlayer != null) {
            rtcPlayer.setStreamType(streamid, typ);
        }
    }

    public static void setUpstreamSupportUdp(boolean enabled) {
    }


    /**
     * Static thresholds shared by all instances; setThresholdParameters overwrites five of them
     * and pushes the whole object to the native player.
     */
    private static ThresholdInfo thresholdInfo = new ThresholdInfo(5, 3, 5, 30, 20);

    private void setThresholdParameters() {
        if (rtcPlayer != null) {
            thresholdInfo.setCameraStreamFps(11);
            thresholdInfo.setScreenStreamFps(12);
            thresholdInfo.setMediaFileStreamFps(13);
            thresholdInfo.setAudioAveLost(14);
            thresholdInfo.setVideoAveLost(15);
            RTCPlayer.setThresholdParams(thresholdInfo);
        }
    }

    @Deprecated
    public void setCropCaptureFrame(boolean bCrop) {
    }


    /**
     * Definitions run from 1 to 4, with 240p equal to the minimum and 1080p equal to the maximum;
     * setCaptureVideoDefinition clamps to this range.
     */
    public static final int kCaptureVideoDefinition_min = 1;

    public static final int kCaptureVideoDefinition_240p = 1;
    public static final int kCaptureVideoDefinition_480p = 2;
    public static final int kCaptureVideoDefinition_720p = 3;
    public static final int kCaptureVideoDefinition_1080p = 4;

    public static final int kCaptureVideoDefinition_max = 4;

    // bjyAvSdk常量
    public static final int kLinkTypeTCP = 0;
    public static final int kLinkTypeUDP = 1;

    //shared lib
    static {
        // Loads the native library when the class is initialized, before any constructor or static
        // native call can run.
        System.loadLibrary("mediaplayer_live");
    }

    private static final int REQUEST_RECORD_AUDIO = 0;
    private static final int REQUEST_CAMERA = 1;

    /**
     * Static timestamps of the last throttled report for each message kind, shared across
     * instances.
     */
    private static long mLastTimeofMsgDownserverDisconnect = 0;
    private static long mLastTimeofMsgUpserverDisconnect = 0;
    private static long mLastTimeofMsgAVConnectFail = 0;

    /**
     * Default buffer time of 2000 ms for rtmp plays and publishing until setParameter or
     * playSetBufferingTime changes it.
     */
    private static long curBufferTime = 2000;

    private static long tcpBufferTime = 0;
    private static long udpBufferTime = 0;

    /**
     * Counts setBeautyLevel calls across all instances and is never reset.
     */
    private static int mEnableLog = 0;

    /**
     * Only reaches the static native switch while a player exists.
     */
    private void enableAndroidLog(boolean enable) {
        if (rtcPlayer != null) {
            RTCPlayer.enableAndroidLog(enable ? 1 : 0);
        }
    }

    /**
     * Set agc compress gain dB value
     */
    private void setAgcCompressdB(int totalNum, int activeSpeaker, int compressdB) {

        if (null != rtcPlayer)
            rtcPlayer.setAgcCompressdB(totalNum, activeSpeaker, compressdB);
    }

    /**
     * Set Volume Level
     *
     * @param weight
     */
    public void setVolumeLevel(float weight) {
        FileLog.d(LivePlayer.class, TAG, "setMicVolumePercent:" + weight + "");
        if (null != rtcPlayer)
            rtcPlayer.setVolumeLevel(weight);
    }

    /**
     * Enable /Disable An pcm data
     *
     * @param enable
     */
    public void setAudioPcmEnable(boolean enable) {
        if (null != rtcPlayer)
            rtcPlayer.setAudioPcmEnable(enable);
    }

    //--------------------下面的代码是rtmpmediaplayer的桥接------------------------
    protected void stopOrRestartAvStream(boolean pause, int uid) {
        // With pause true, it disposes the players for one uid, or for all when uid is not
        // positive, and marks their parameters isAutoClose. With pause false, it rebuilds each
        // marked entry. Ids with parameters but no live player are left unmarked.
        Log.i(TAG, "stopOrRestartAvStream, stop:" + pause + ", uid:" + uid + ", av params size:" + mAVParams.size());
        for (Integer key : mAVParams.keySet()) {
            if (uid >0 && key != uid) {
                continue;
            }

            if (pause) {
                // stop stream
                bjyMediaPlayer mediaPlayer = mediaPlayerList.get(key);
                if (null != mediaPlayer) {
                    Log.w(TAG, "Dispose bjy media player[uid=" + key + "] automatically");
                    mediaPlayer.dispose();
                    mediaPlayerList.remove(key);

                    // mark auto close flag. for video stream, we must replay
                    mAVParams.get(key).isAutoClose = true;
                }
            } else {
                // A restart replaces the old SurfaceRenderView with a new one in the same parent,
                // refreshes the TCP buffer from the current static value and replays. If the old
                // view has no parent, it is reused as is.
                if (mAVParams.get(key).isAutoClose) {
                    Log.w(TAG, "Replay bjy media player[uid=" + key + "] automatically");
                    mAVParams.get(key).isAutoClose = false;

                    SurfaceRenderView oldView = mAVParams.get(key).view;
                    if (null != oldView) {
                        Log.i(TAG, "remove old surface view from parent");
                        // destroy last surface view for create a new one
                        ViewGroup parent = (ViewGroup) oldView.getParent();
                        if (null != parent) {
                            parent.removeView(oldView);

                            Log.i(TAG, "create a new surface view");
                            // create new one
                            mAVParams.get(key).view = new SurfaceRenderView(context);
                            parent.addView(mAVParams.get(key).view);
                        }
                        mAVParams.get(key).buffer_tcp_default = LivePlayer.tcp_delay;
                        // playWithIjk stores the new parameters under the same id, which replaces
                        // a value rather than adding a key, so the key-set iteration above is not
                        // disturbed.
                        playWithIjk(mAVParams.get(key));
                    } else {
                        // for video stream, if view disappeared, just stop play
                        Log.e(TAG, "Surface view disappeared, cannot play automatically");
                    }
                }
            }
        }
    }

    private void playWithIjk(final bjyMediaPlayer.AVParameters params) {
        playWithIjk(params.uid, params.url, params.enableAudio, params.enableVideo, params.view,params.displayMode);
    }

    /**
     * Returns the player id, or 0 for an empty URL, no enabled media, a non-SurfaceRenderView view
     * or a failed init. A uid of -1 gets a random id in [100000, 1100000); for example
     * Math.random() 0.25 gives 350000.
     */
    public int playWithIjk(int uid, final String url, final boolean bAudio, final boolean bVideo, final IRenderView view, int displayMode) {
        int randomId = uid;
        if(-1 == uid){
            randomId = (int) ((Math.random() + 0.1) * 1000000);
        }
        Log.i(TAG, "playWithIjk, url=" + url + ", a=" + bAudio + ", v=" + bVideo + ", view=" + view + ", randomId=" + randomId);

        // 注意，此处的uid是传进来的Id，key是random id
        if (url == null || url.isEmpty() || (!bAudio && !bVideo)) {
            return 0;
        }
        if (view != null && !(view instanceof SurfaceRenderView)) {
            Log.e(TAG, "Only support SurfaceRenderView to play with ijk");
            return 0;
        }
        // If this id already has a player that is still creating, only its view is replaced and
        // the same id is returned. Any other existing player is disposed before a new one is
        // built.
        if (mediaPlayerList.containsKey(randomId)) {
            bjyMediaPlayer mPlayer = mediaPlayerList.get(randomId);
            Log.w(TAG, "Found a exist player, current state=" + mPlayer.getState());
            if (bjyMediaPlayer.PLAYER_STATE.CREATING == mPlayer.getState()) {
                Log.w(TAG, "Previous player[uid=" + uid + "] is creating, discard this play");
                mPlayer.setRenderView(view);
                return randomId;
            }
            // 如果流已经有了，就释放流
            mPlayer.dispose();
            mediaPlayerList.remove(uid);
            mAVParams.remove(uid);
        }
        Log.i(TAG, "Create a new bjy rtmp player");
        bjyMediaPlayer.AVParameters params = new bjyMediaPlayer.AVParameters(randomId, url,
                (SurfaceRenderView) view, bAudio, bVideo, false, displayMode, tcp_delay);

        final bjyMediaPlayer mPlayer = new bjyMediaPlayer(params);
        mPlayer.enableMediaCodec(false);
        mPlayer.setRenderView(view);
        mPlayer.setMixedStreamDisplayMode(displayMode);
        // The player is added to the maps only after a successful init, so a failed init leaves no
        // entry to close.
        if (!mPlayer.init(this.context)) {
            Log.e(TAG, "Failed to init bjy media player");
            return 0;
        }

        // On prepare, output scale goes to 1.0 and success is reported. On error, the main looper
        // waits one second, reports the failure, then stops and restarts the same id through
        // stopOrRestartAvStream.
        mPlayer.setObserver(new bjyMediaPlayerObserver() {
            @Override
            public void onPrepared() {
                Log.i(TAG, "~ bjy media player prepared ~ ");
                setOutputVolumeScale("bjyMediaPlayer onPrepared", 1.0f);
                if (livePlayerListener != null) {
                    livePlayerListener.onAVPlaySuccess(mPlayer.getStreamId());
                }
            }

            @Override
            public void onError(final int uid, int arg1, int extra) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.w(TAG, "pull stream error, auto close and pull again");
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlayFailed(mPlayer.getStreamId());
                        }
                        stopOrRestartAvStream(true,uid);
                        stopOrRestartAvStream(false,uid);
                    }
                }, 1000);
            }
        });

        // add new player into list
        mediaPlayerList.put(randomId, mPlayer);
        // Player and parameters share the id returned to the caller, which closeIjkStream and
        // playAVClose accept.
        mAVParams.put(randomId, params);

        return randomId;
    }
    /**
     * 关闭特定的流
     *
     * @param uid
     */
    public boolean closeIjkStream(int uid) {
        // Returns true only when a player existed for the id, after disposing it. The parameter
        // entry is removed in every case, so a later restart cannot rebuild this stream.
        Log.i(TAG, "playAVClose, uid=" + uid + ", current player size=" + mediaPlayerList.size());
        if (mediaPlayerList.isEmpty()) {
            return false;
        }
        boolean isIjkStream = true;

        bjyMediaPlayer mediaPlayer = mediaPlayerList.get(uid);
        if (null != mediaPlayer) {
            mediaPlayer.dispose();
            mediaPlayerList.remove(uid);
            Log.d(TAG, "remove mediaPlayerList key=" + uid);
        } else {
            isIjkStream = false;
        }

        mediaPlayerList.remove(uid);
        mAVParams.remove(uid);
        return isIjkStream;
    }

    /**
     * LivePlayer事件回调
     */
    public interface LivePlayerListener {
        /**
         * 上报音频数据
         *
         * @param data
         */
        public void onAVAudioData(byte[] data);

        /**
         * 上报拉流节点服务器连接成功
         *
         * @param streamId
         */
        public void onAVConnectSuccess(int streamId);

        /**
         * 上报拉流节点服务器连接失败
         *
         * @param streamId
         */
        public void onAVConnectFailed(int streamId);

        /**
         * 上报拉流节点服务器新的流播放成功
         *
         * @param streamId 新的流id
         */
        public void onAVPlaySuccess(int streamId);

        /**
         * 上报拉流节点服务器新的流播放失败
         *
         * @param streamId
         */
        public void onAVPlayFailed(int streamId);

        /**
         * 上报拉流卡顿
         *
         * @param streamid
         * @param errorType
         */
        public void onAVPlayLag(int streamid, int errorType);

        /**
         * 上报拉流节点服务器连接切换
         *
         * @param streamId
         */
        public void onAVPlaySwitch(int streamId);
        /**
         * 上报音频等级
         *
         * @param level
         */
        public void onAVSpeechLevelReport(int level);

        /**
         * 上报打不开摄像头
         */
        public void onOpenCameraFailed(boolean bPermission);

        /**
         * 上报能打开摄像头
         */
        public void onOpenCameraSuccess();

        /**
         * 上报打不开麦克风
         */
        public void onOpenAudioRecordFailed(boolean bPermission);

        /**
         * 上报能打开麦克风
         */
        public void onOpenAudioRecordSuccess();

        /**
         * 上报本地用户推流或发流上行断开服务器
         *
         * @param streamId
         */
        public void onUpserverDisconnect(int streamId);

        /**
         * 上报远端用户推流或发流下行断开服务器
         *
         * @param streamId
         */
        public void onDownserverDisconnect(int streamId);

        /**
         * Called for native message 400 with the stream's current width and height read from the
         * native player.
         */
        public void onStreamVideoSizeChanged(int streamid, int width, int height);

    }
}
