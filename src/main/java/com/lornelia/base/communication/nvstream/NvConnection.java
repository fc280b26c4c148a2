/*
 * Runs one streaming session against a host. The constructor copies the host, session key, app id
 * and ports from the app description into a shared StreamConfig. start resolves the host on a new
 * thread, then runs each ConnectionStage in enum order, telling the listener when a stage starts,
 * completes or fails, and stopping at the first failure. The stages create the control, video,
 * audio, input and mouse streams, which all share that StreamConfig. The send methods forward
 * input to the InputSender and drop it while there is none, that is, before INPUT_START or after
 * stop.
 */
package com.lornelia.base.communication.nvstream;

import android.content.Context;

import com.lornelia.base.communication.nvstream.av.video.VideoDecoder.VideoFormat;
import com.lornelia.base.communication.nvstream.av.video.VideoStream;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class allows GameStream-streaming based activities to interface with streamer instances.
 */
public class NvConnection {

    private String host;
    private String keyId;//key id
  private StreamConfig streamConfig;

  private com.lornelia.base.communication.nvstream.av.audio.AudioSink audioConfig;
  private Object surface;

  private int lastActiveCount;

  /**
   * Multiplier for relative mouse moves, read from saved settings in the constructor; being
   * public, callers may change it later.
   */
  public float mouseSpeed;

  private com.lornelia.base.communication.nvstream.input.InputSender inputStream;
  private VideoStream videoStream;
  private com.lornelia.base.communication.nvstream.av.audio.AudioStream audioStream;
  private com.lornelia.base.communication.nvstream.control.ControlStream controlStream;
  private com.lornelia.base.communication.nvstream.mouse.MouseStream mouseStream;

  private int videoFlags;

  private long startTime;

  public NvConnection(Context context, GStreamApp app, String keyId,
      StreamStageListener listener,
      NvConnectionConfig connectionConfig) {
    host = app.getHost();
    this.keyId = keyId;
    streamConfig = new StreamConfig(context);

    streamConfig.listener = listener;
    streamConfig.connectionConfig = connectionConfig;

    // H264 is chosen only when the saved videoFormat is not -1 and video surround is off; for
    // example, a saved -1, or surround on, gives H265. startRtsp repeats this choice, so a setting
    // changed before that stage still takes effect.
    if (SPController.getInstance().config.videoFormat != -1 &&
        !streamConfig.connectionConfig.isVideoSurround()) {
      streamConfig.videoFormat = VideoFormat.H264;
    } else {
      streamConfig.videoFormat = VideoFormat.H265;
    }

    streamConfig.sessionKey = app.getSessionKey();
    streamConfig.videoPort = app.getVideoPort();
    streamConfig.audioPort = app.getAudioPort();
    streamConfig.controlPort = app.getControlPort();
    streamConfig.testNetDelayPort = app.getTestNetDelayPort();
    streamConfig.testNetworkDelayEnabled =  SPController.getInstance().getBooleanValue("key_enable_test_network_delay", true);
    streamConfig.appId = app.getAppId();

    mouseSpeed = SPController.getInstance().getMouseSpeed();

    streamConfig.mousePort = app.getMousePort();
  }

  public StreamConfig getStreamConfig() {
    return this.streamConfig;
  }

  public long getElapsedMillis() {
    return System.currentTimeMillis() - startTime;
  }

  public void stop() {
    // Only inputStream is set to null, which turns the send methods into no-ops; the other stream
    // fields keep their stopped instances.
    streamConfig.stopped = true;
    if (inputStream != null) {
      inputStream.stop();
      inputStream = null;
    }
    if (videoStream != null) {
      videoStream.stop();
    }
    if (audioStream != null) {
      audioStream.stop();
    }
    if (controlStream != null) {
      // The count is saved before stopping; getActiveCount returns it only while controlStream is
      // null.
      lastActiveCount = controlStream.getActiveCount();
      controlStream.stop();
    }
    if (mouseStream != null) {
      mouseStream.stop();
    }
  }

  public void start(Object surface, int videoFlags,
      com.lornelia.base.communication.nvstream.av.audio.AudioSink audioConfig,
      com.lornelia.base.communication.nvstream.av.video.VideoSink videoSink) {
    // getElapsedMillis and getConnectTime measure from this moment.
    startTime = System.currentTimeMillis();

    this.videoFlags = videoFlags;
    this.audioConfig = audioConfig;
    this.surface = surface;
    streamConfig.videoSink = videoSink;

    // Both flags are reset for this run; runStages calls connectionStarted at its end only if
    // streamReady is already true by then.
    streamConfig.streamReady = false;
    streamConfig.stagesComplete = false;

    // InetAddress.getByName may do a blocking DNS lookup, which Android does not allow on the main
    // thread. Every stage also runs on this thread. An unknown host ends the attempt with
    // connectionTerminated, before any stage starts.
    new Thread() {
      public void run() {
        try {
          streamConfig.remoteAddress = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
          streamConfig.listener.connectionTerminated(e);
          return;
        }
        runStages();
      }
    }.start();
  }

  private void runStages() {
    String startFailMsg = "";
    // Stages run in the enum's declared order. startVideo and startInput pass controlStream along,
    // so CONTROL_START must come before VIDEO_START and INPUT_START.
    for (StreamStageListener.ConnectionStage stage : StreamStageListener.ConnectionStage.values()) {
      // LAUNCH_APP shows the app's name; the other stages get a localized name, but only when a
      // Context is available.
      if (stage == StreamStageListener.ConnectionStage.LAUNCH_APP) {
        stage.setDisplayName(streamConfig.connectionConfig.getApp().getAppName());
      } else if (stage == StreamStageListener.ConnectionStage.RTSP_HANDSHAKE) {
        if (streamConfig != null && streamConfig.context != null) {
          stage.setDisplayName(streamConfig.context.getResources().getString(R.string.dl_conn_stage_rtsp));
        }
      } else if (stage == StreamStageListener.ConnectionStage.CONTROL_START) {
        if (streamConfig != null && streamConfig.context != null) {
          stage.setDisplayName(
              streamConfig.context.getResources().getString(R.string.dl_conn_stage_control_connection));
        }
      } else if (stage == StreamStageListener.ConnectionStage.VIDEO_START) {
        if (streamConfig != null && streamConfig.context != null) {
          stage.setDisplayName(streamConfig.context.getResources().getString(R.string.dl_conn_stage_video_stream));
        }
      } else if (stage == StreamStageListener.ConnectionStage.AUDIO_START) {
        if (streamConfig != null && streamConfig.context != null) {
          stage.setDisplayName(streamConfig.context.getResources().getString(R.string.dl_conn_stage_audio_stream));
        }
      } else if (stage == StreamStageListener.ConnectionStage.INPUT_START) {
        if (streamConfig != null && streamConfig.context != null) {
          stage.setDisplayName(streamConfig.context.getResources().getString(R.string.dl_conn_stage_input_stream));
        }
      } else if (stage == StreamStageListener.ConnectionStage.MOUSE_START) {
        if (streamConfig != null && streamConfig.context != null) {
          stage.setDisplayName(streamConfig.context.getResources().getString(R.string.dl_conn_stage_mouse_stream));
        }
      }

      if (streamConfig != null) {
        streamConfig.listener.stageStarting(stage);
      }

      boolean success;
      try {
        switch (stage) {
          case LAUNCH_APP:
            success = launchApp();
            break;
          case RTSP_HANDSHAKE:
            success = startRtsp();
            break;
          case CONTROL_START:
            success = startControl();
            break;
          case VIDEO_START:
            success = startVideo();
            break;
          case AUDIO_START:
            success = startAudio();
            break;
          case INPUT_START:
            success = startInput();
            break;
          case MOUSE_START:
            success = startMouse();
            break;
          default:
            success = false;
            break;
        }
      } catch (Exception e) {
        success = false;
        if (streamConfig != null) {
          streamConfig.listener.displayMessage(e.getMessage());
          streamConfig.listener.connectionTerminated(e);
        }
        startFailMsg = e.getMessage();
      }

      // When a stage returns false without throwing, startFailMsg still holds its initial value.
      if (!success) {
        streamConfig.listener.stageFailed(stage, startFailMsg);
        return;
      }

      streamConfig.listener.stageComplete(stage);
    }

    // Reached only when every stage succeeded.
    streamConfig.stagesComplete = true;
    if (streamConfig.streamReady) {
      streamConfig.listener.connectionStarted();
    }
  }

  /**
   * Sleeps 1 ms after each stage; an interrupt is printed and otherwise ignored.
   */
  private void pauseBriefly() {
    try {
      Thread.sleep(1);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Does no network work and always succeeds: it fixes the launch values and copies the sizes and
   * frame rate from the connection config.
   */
  private boolean launchApp() {
    streamConfig.launchParams = new int[] { 7, 3, 350 };
    streamConfig.launchFlags = 7;

    streamConfig.width = streamConfig.connectionConfig.getWidth();
    streamConfig.height = streamConfig.connectionConfig.getHeight();
    streamConfig.frameRate = streamConfig.connectionConfig.getFrameRate();
    streamConfig.remoteWidth = streamConfig.connectionConfig.getRemoteWidth();
    streamConfig.remoteHeight = streamConfig.connectionConfig.getRemoteHeight();
    pauseBriefly();
    return true;
  }

  private boolean startRtsp() {
    if (SPController.getInstance().config.videoFormat != -1 &&
        !streamConfig.connectionConfig.isVideoSurround()) {
      streamConfig.videoFormat = VideoFormat.H264;
    } else {
      streamConfig.videoFormat = VideoFormat.H265;
    }

    // H265 gets 75% of the configured bitrate, truncated toward zero; for example 10000 becomes
    // 7500 and 10001 becomes 7500 (from 7500.75).
    if (streamConfig.videoFormat == VideoFormat.H265) {
      streamConfig.bitrate = (int) (streamConfig.connectionConfig.getBitrate() * 0.75);
    } else {
      streamConfig.bitrate = streamConfig.connectionConfig.getBitrate();
    }
    pauseBriefly();
    return true;
  }

  private boolean startControl() throws IOException {
    // initialize must run before start. An IOException from either one goes to the catch in
    // runStages and fails this stage.
    controlStream = new com.lornelia.base.communication.nvstream.control.ControlStream(streamConfig);
    controlStream.initialize();
    controlStream.start();

    pauseBriefly();
    return true;
  }

  private boolean startVideo() throws IOException {
    // The video stream gets the control stream created in the previous stage. Whether this stage
    // succeeds is the boolean returned by start.
    videoStream = new VideoStream(streamConfig, controlStream);
    boolean ret = videoStream.start(surface, videoFlags);
    pauseBriefly();
    return ret;
  }

  private boolean startAudio() throws IOException {
    audioStream = new com.lornelia.base.communication.nvstream.av.audio.AudioStream(streamConfig, audioConfig);
    boolean ret = audioStream.start();
    pauseBriefly();
    return ret;
  }

  private boolean startInput() {
    // The input sender is also linked to the control stream; from here on the send methods stop
    // being no-ops.
    inputStream = new com.lornelia.base.communication.nvstream.input.InputSender(streamConfig);
    inputStream.setControlStream(controlStream);
    inputStream.start();
    pauseBriefly();
    return true;
  }

  private boolean startMouse() throws IOException {
    mouseStream = new com.lornelia.base.communication.nvstream.mouse.MouseStream(streamConfig);
    mouseStream.initialize();
    boolean ret = mouseStream.start();
    pauseBriefly();
    return ret;
  }

  public void sendMousePosition(float x, float y, int wt, boolean home) {
    if (inputStream != null) {
      inputStream.sendMousePosition(x, y, wt, home);
    }
  }

  /**
   * Deltas are scaled by mouseSpeed; for example, a speed of 1.5 turns a move of (10, -4) into
   * (15, -6).
   */
  public void sendMouseMove(float x, float y) {
    if (inputStream != null) {
      inputStream.sendMouseMove(mouseSpeed * x, mouseSpeed * y);
    }
  }
  /**
   * Sends the pointer's position in stream pixels with its movement since the last position
   * (deltaX, deltaY).
   */
  public void sendMousePosition(float x, float y, int wt, boolean home, float deltaX,
      float deltaY) {
    if (inputStream != null) {
      inputStream.sendMousePosition(x, y, wt,home, deltaX, deltaY);
    }
  }

  public void sendMouseButtonDown(byte mouseButton,float x ,float y) {
    if (inputStream != null) {
      inputStream.sendMouseButtonDown(mouseButton,x,y);
    }
  }

  public void sendMouseButtonUp(byte mouseButton,float x ,float y) {
    if (inputStream != null) {
      inputStream.sendMouseButtonUp(mouseButton,x,y);
    }
  }

  public void sendGamepadInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
      byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX,
      short rightStickY) {
    if (inputStream != null) {

      String msg =
          "controllerNumber: " + controllerNumber + " &activeGamepadMask: " + activeGamepadMask
              + " &buttonFlags: " + buttonFlags + " &leftTrigger: " + leftTrigger
              + " &rightTrigger: " + rightTrigger + " &leftStickX: " + leftStickX
              + " &leftStickY: " + leftStickY + " &rightStickX: " + rightStickX
              + " &rightStickY: " + rightStickY;

      inputStream.sendGamepadInput(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger,
          leftStickX, leftStickY, rightStickX, rightStickY);
    }
  }

  public void sendGamepadState(short buttonFlags, byte leftTrigger, byte rightTrigger,
      short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
    if (inputStream != null) {

      String msg = " &buttonFlags: " + buttonFlags + " &leftTrigger: " + leftTrigger
          + " &rightTrigger: " + rightTrigger + " &leftStickX: " + leftStickX + " &leftStickY: "
          + leftStickY + " &rightStickX: " + rightStickX + " &rightStickY: " + rightStickY;

      inputStream.sendGamepadState(buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX,
          rightStickY);
    }
  }

  public void sendKeyboardInput(final short keyMap, final byte keyDirection, byte modifier) {
    if (inputStream != null) {
      // Arrow keys are sent with a 50 ms delay unless the flag is set
      if (AppConfig.arrowKeyDelayDisabled == false && (keyMap == 0x26 || keyMap == 0x28 || keyMap == 0x25 || keyMap == 0x27)) {

        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          GSLog.info("---sendKeyboardInput--e--> " + e.getMessage());
        }
      }
      // Checked again because stop may have set inputStream to null during the sleep.
      if (inputStream != null){
        inputStream.sendKeyboardInput(keyMap, keyDirection, modifier);
      }
    }
  }

  public void sendMouseWheel(final int distance_x, final int distance_y) {
    if (inputStream != null) {
      inputStream.sendMouseWheel(distance_x, distance_y);
    }
  }

  public void sendMouseButtons(byte key) {
    if (inputStream != null) {
      inputStream.sendMouseButtons(key);
    }
  }

  public void sendTouch(final short touchDirection, final int pointerId, final int xPosPercent, final int yPosPercent, final int contectSz) {
    if (inputStream != null) {
      inputStream.sendTouch(touchDirection, pointerId, xPosPercent, yPosPercent,contectSz);
    }
  }

  /**
   * Returns the format picked in the constructor, or the one picked again at the RTSP stage once
   * it has run.
   */
  public VideoFormat getVideoFormat() {
    return streamConfig.videoFormat;
  }

  public int getActiveCount() {
    if (controlStream != null) {
      return controlStream.getActiveCount();
    } else {
      return lastActiveCount;
    }
  }

  /**
   * The same as the four-argument sendMousePosition, without delta values.
   */
  public void sendMouseAbsolute(float x, float y, int wt, boolean home) {
    sendMousePosition(x, y, wt, home);
  }

  public void sendMouseScroll(byte clicks) {
    if (inputStream != null) {
      inputStream.sendMouseScroll(clicks);
    }
  }

  public void sendChar(int flags, int codePoint) {
    if (inputStream != null) {
      inputStream.sendChar(flags, codePoint);
    }
  }

  public void sendPassthrough(short code, int a, int b, int c, int d) {
    if (inputStream != null) {
      inputStream.sendPassthrough(code, a, b, c, d);
    }
  }

  public VideoFormat getActiveVideoFormat() {
    return streamConfig.videoFormat;
  }

  /**
   * Read when the connection has started, this is how long connecting took.
   */
  public long getConnectTime() {
    return getElapsedMillis();
  }

  public StreamConfig getConnectionContext() {
    return streamConfig;
  }

  /**
   * One-way delay in ms from the control stream's delay test; 0 when not measured.
   */
  public int getNetworkLatency() {
    return controlStream != null ? controlStream.getNetworkLatency() : 0;
  }
}
