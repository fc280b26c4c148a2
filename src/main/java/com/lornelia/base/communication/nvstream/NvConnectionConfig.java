/*
 * Holds the settings for one stream connection. The constructor is private, so a config can only
 * come from the nested builder. The builder sets fields on a single instance, and build hands out
 * that same instance, so setters called after build still change it, and building twice returns
 * one shared object. NvConnection reads the sizes, frame rate, bitrate, app and surround flag when
 * it starts its stages.
 */
package com.lornelia.base.communication.nvstream;

import com.lornelia.base.communication.nvstream.http.NvApp;

public class NvConnectionConfig {

  private NvApp app;
  private int width;
  private int height;
  private int remoteWidth;
  private int remoteHeight;
  private int frameRate;
  private int bitrate;
  private int packetSize;
  private boolean sops;
  private boolean hdrEnabled;
  private boolean localAudio;
  private boolean fullScreen;
  private int audioChannels;
  private int audioChannelMask;
  /**
   * When true, NvConnection always picks H265, whatever the saved video format setting is.
   */
  private boolean videoSurround;
  // Client capabilities the stream screen states; they go with the config as given.
  private boolean reportRealFps;
  private boolean adaptiveResolution;
  private boolean lowLatency;
  private int videoFormatFlags;
  private boolean statisticsEnabled;
  private boolean hevcSupported;

  /**
   * Fields not set here keep Java defaults: remote size 0 x 0, and localAudio, fullScreen and the
   * capability flags false, unless the builder sets them.
   */
  private NvConnectionConfig() {
    // Settings defaults
    app = new NvApp("Stream");
    width = 1280;
    height = 720;
    frameRate = 60;
    bitrate = 10000;
    packetSize = 1024;
    sops = true;
    hdrEnabled = false;

    // These two defaults are the same values that audioChannels(1) sets.
    audioChannels = 3;
    audioChannelMask = 2;
    videoSurround = false;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getRemoteWidth() {
    return remoteWidth;
  }

  public int getRemoteHeight() {
    return remoteHeight;
  }

  public int getFrameRate() {
    return frameRate;
  }

  public int getBitrate() {
    return bitrate;
  }

  public int getPacketSize() {
    return packetSize;
  }

  public NvApp getApp() {
    return app;
  }

  public boolean isSops() {
    return sops;
  }

  public boolean isHdrEnabled() {
    return hdrEnabled;
  }

  public boolean isLocalAudio() {
    return localAudio;
  }

  public boolean isFullScreen() {
    return fullScreen;
  }

  public int getAudioChannels() {
    return audioChannels;
  }

  public int getAudioChannelMask() {
    return audioChannelMask;
  }

  public boolean isVideoSurround() {
    return videoSurround;
  }

  /**
   * Every setter returns the builder so calls can be chained. Unset fields keep the defaults from
   * the private constructor.
   */
  public static class NvConnectionConfigBuilder {

    private NvConnectionConfig config;

    public NvConnectionConfigBuilder() {
      config = new NvConnectionConfig();
    }

    public NvConnectionConfigBuilder app(NvApp app) {
      this.config.app = app;
      return this;
    }

    public NvConnectionConfigBuilder fullScreen(boolean isFullScreen) {
      this.config.fullScreen = isFullScreen;
      return this;
    }

    /**
     * Values are stored as given, with no range check; the same holds for frameRate, bitrate and
     * packetSize.
     */
    public NvConnectionConfigBuilder size(int width, int height) {
      this.config.width = width;
      this.config.height = height;
      return this;
    }

    public NvConnectionConfigBuilder remoteSize(int width, int height) {
      this.config.remoteWidth = width;
      this.config.remoteHeight = height;
      return this;
    }

    public NvConnectionConfigBuilder frameRate(int fps) {
      this.config.frameRate = fps;
      return this;
    }

    public NvConnectionConfigBuilder bitrate(int bitrate) {
      this.config.bitrate = bitrate;
      return this;
    }

    public NvConnectionConfigBuilder sops(boolean enabled) {
      this.config.sops = enabled;
      return this;
    }

    public NvConnectionConfigBuilder hdrEnabled(boolean enabled) {
      this.config.hdrEnabled = enabled;
      return this;
    }

    public NvConnectionConfigBuilder localAudio(boolean enabled) {
      this.config.localAudio = enabled;
      return this;
    }

    public NvConnectionConfigBuilder packetSize(int packetSize) {
      this.config.packetSize = packetSize;
      return this;
    }

    /**
     * Only 1 or 2 is accepted, and each sets a fixed pair of channel and mask values. Any other
     * count throws IllegalArgumentException and leaves the previous pair unchanged.
     */
    public NvConnectionConfigBuilder audioChannels(int channels) {
      switch (channels) {
        case 1:
          this.config.audioChannels = 0x03;
          this.config.audioChannelMask = 0x02;
          break;
        case 2:
          this.config.audioChannels = 0xFC;
          this.config.audioChannelMask = 0x06;
          break;
        default:
          throw new IllegalArgumentException("Invalid audio configuration");
      }
      return this;
    }

    public NvConnectionConfigBuilder videoSurround(boolean surround) {
      this.config.videoSurround = surround;
      return this;
    }

    public NvConnectionConfigBuilder setReportRealFps(boolean report) {
      this.config.reportRealFps = report;
      return this;
    }

    public NvConnectionConfigBuilder setAdaptiveResolution(boolean adaptive) {
      this.config.adaptiveResolution = adaptive;
      return this;
    }

    public NvConnectionConfigBuilder setLowLatency(boolean lowLatency) {
      this.config.lowLatency = lowLatency;
      return this;
    }

    public NvConnectionConfigBuilder setVideoFormatFlags(int flags) {
      this.config.videoFormatFlags = flags;
      return this;
    }

    public NvConnectionConfigBuilder setStatisticsEnabled(boolean enabled) {
      this.config.statisticsEnabled = enabled;
      return this;
    }

    public NvConnectionConfigBuilder setHevcSupported(boolean supported) {
      this.config.hevcSupported = supported;
      return this;
    }

    /**
     * Returns the builder's own instance, not a copy.
     */
    public NvConnectionConfig build() {
      return this.config;
    }
  }
}
