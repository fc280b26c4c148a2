package com.lornelia.base.communication.nvstream;

import android.content.Context;

import com.lornelia.base.communication.nvstream.av.video.VideoDecoder;
import com.lornelia.base.communication.nvstream.av.video.VideoDecoder.VideoFormat;
import com.lornelia.base.communication.nvstream.av.video.VideoSink;

import java.net.InetAddress;

/**
 * The state of one stream session that NvConnection shares with its streams: where the host is,
 * the negotiated stream settings, the listener and the readiness flags.
 */
public class StreamConfig {
    public final Context context;
    public NvConnectionConfig connectionConfig;
    /** Set to null by the app when it no longer wants callbacks. */
    public volatile StreamStageListener listener;

    /**
     * Where the host is: its address, the session key and one port per stream.
     */
    public InetAddress remoteAddress;
    public String sessionKey;
    public int appId;
    public int controlPort;
    public int videoPort;
    public int audioPort;
    public int mousePort;
    public int testNetDelayPort;
    public boolean testNetworkDelayEnabled;

    /** Host software version (major, minor, build) and generation; they pick the video header skip. */
    public int[] version = new int[] { 0, 0, 0 };
    public int generation;

    public int[] launchParams;
    public int launchFlags;
    public int width;
    public int height;
    public int frameRate;
    public int remoteWidth;
    public int remoteHeight;
    public int bitrate;
    public VideoFormat videoFormat;
    /** The format the depacketizer was made for. */
    public VideoFormat callback;

    public VideoSink videoSink;
    /** The decoder whose capabilities steer the depacketizer; the video sink once video starts. */
    public VideoDecoder decoder;

    /** The first frame has been delivered. */
    public volatile boolean streamReady;
    /** Every connection stage has completed. */
    public volatile boolean stagesComplete;
    /** Set by NvConnection.stop; streams then end quietly instead of reporting errors. */
    public volatile boolean stopped;

    /**
     * Only the context is set here. Other fields keep their defaults (version 0.0.0, a null
     * listener) until they are assigned.
     */
    public StreamConfig(Context context) {
        this.context = context;
    }
}
