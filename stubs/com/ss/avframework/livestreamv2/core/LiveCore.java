/*
 * Stand-in for the media engine's LiveCore and its Builder (com.ss.avframework), which can't be
 * had here. It keeps the builder's settings, reports starting and stopping through its listeners
 * and creates the recording file, but does no media work: nothing is captured, encoded or sent.
 */
package com.ss.avframework.livestreamv2.core;

import android.content.Context;

import com.ss.avframework.effect.IVideoEffectProcessor;
import com.ss.avframework.engine.AudioDeviceModule;
import com.ss.avframework.livestreamv2.ILiveStream;
import com.ss.avframework.livestreamv2.LiveStreamReport;
import com.ss.avframework.utils.AVLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;

public class LiveCore {

    private static final String TAG = "LiveCore";

    private final Builder mBuilder;
    private final AudioDeviceModule mADM = new AudioDeviceModule();
    private final VideoFilterMgr mVideoFilterMgr = new VideoFilterMgr();
    private final RecorderMgr mRecorderMgr = new RecorderMgr();
    private ILiveStream.ILiveStreamInfoListener mInfoListener;
    private ILiveStream.ILiveStreamErrorListener mErrorListener;
    private volatile boolean mPushing;
    private volatile boolean mPaused;

    private LiveCore(Builder builder) {
        mBuilder = builder;
    }

    public AudioDeviceModule getADM() {
        return mADM;
    }

    public void enableMixer(boolean enableVideo, boolean enableAudio) {
        // The stand-in has no mixer.
    }

    public VideoFilterMgr getVideoFilterMgr() {
        return mVideoFilterMgr;
    }

    public RecorderMgr getRecorderMgr() {
        return mRecorderMgr;
    }

    public void setInfoListener(ILiveStream.ILiveStreamInfoListener listener) {
        mInfoListener = listener;
    }

    public void setErrorListener(ILiveStream.ILiveStreamErrorListener listener) {
        mErrorListener = listener;
    }

    /** Pushes to an rtmp:// URL; any other URL reports error 4 instead. */
    public void start(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            if (mErrorListener != null) {
                mErrorListener.onError(4, 0, new IllegalArgumentException("Not an rtmp url: " + url));
            }
            return;
        }
        mPushing = true;
        if (mBuilder.mLogMonitor != null) {
            JSONObject event = new JSONObject();
            try {
                event.put("event_key", "push_start");
                event.put("url", url);
            } catch (JSONException e) {
                AVLog.ioe(TAG, "Monitor event failed.", e);
            }
            mBuilder.mLogMonitor.onLogMonitor("live_client_monitor_log", event);
        }
        info(2);
    }

    public void stop() {
        mPushing = false;
        info(3);
    }

    public void startVideoCapture() {
        info(5);
    }

    public void stopVideoCapture() {
        info(6);
    }

    public void startAudioCapture() {
        info(8);
    }

    public void stopAudioCapture() {
        info(9);
    }

    private void info(int what) {
        if (mInfoListener != null) {
            mInfoListener.onInfo(what, 0, 0);
        }
    }

    public void getLiveStreamInfo(LiveStreamReport report) {
        report.videoCaptureWidth = mBuilder.mVideoCaptureWidth;
        report.videoCaptureHeight = mBuilder.mVideoCaptureHeight;
        report.videoCaptureFps = mBuilder.mVideoCaptureFps;
        report.videoWidth = mBuilder.mVideoWidth;
        report.videoHeight = mBuilder.mVideoHeight;
        report.videoFps = mBuilder.mVideoFps;
        report.videoBitrate = mBuilder.mVideoBitrate;
        report.audioBitrate = mBuilder.mAudioBitrate;
        report.pushing = mPushing;
        report.paused = mPaused;
        report.recording = mRecorderMgr.mFile != null;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    /** Stops pushing and recording. */
    public void release() {
        mPushing = false;
        mRecorderMgr.stop();
    }

    public static class VideoFilterMgr {
        public void enable(boolean enable) {
            // The stand-in has no video filters.
        }
    }

    /** Records to a file: the file is created when recording starts and closed when it stops. */
    public static class RecorderMgr {
        private volatile FileOutputStream mFile;

        /** Returns 0 when recording started, -1 when the file can't be created. */
        public synchronized int start(String filePath) {
            stop();
            try {
                mFile = new FileOutputStream(filePath);
                return 0;
            } catch (IOException e) {
                AVLog.ioe(TAG, "Record start failed.", e);
                return -1;
            }
        }

        public synchronized void stop() {
            if (mFile != null) {
                try {
                    mFile.close();
                } catch (IOException e) {
                    AVLog.ioe(TAG, "Record stop failed.", e);
                }
                mFile = null;
            }
        }
    }

    public static class Builder {

        public interface ILogMonitor {
            void onLogMonitor(String event, JSONObject jsonObject);
        }

        private Context mContext;
        private boolean mUsingEffectCamera;
        private int mVideoCaptureDevice;
        private int mAudioCaptureDevice;
        private int mVideoCaptureWidth;
        private int mVideoCaptureHeight;
        private int mVideoCaptureFps;
        private boolean mAudioHighQualityMode;
        private boolean mUsingLiveStreamAudioCapture;
        private int mBgMode;
        private int mVideoWidth;
        private int mVideoHeight;
        private int mVideoFps;
        private int mVideoProfile;
        private boolean mEnableVideoEncodeAccelera;
        private int mVideoBitrate;
        private int mAudioBitrate;
        private float mVideoGopSec;
        private int mAudioChannel;
        private int mAudioSampleHZ;
        private int mAudioCaptureChannel;
        private int mAudioCaptureSampleHZ;
        private boolean mUsingAecV2;
        private int mAecV2Mode;
        private ILogMonitor mLogMonitor;
        private IVideoEffectProcessor mVideoEffectProcessor;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setUsingEffectCamera(boolean using) {
            mUsingEffectCamera = using;
            return this;
        }

        public Builder setVideoCaptureDevice(int device) {
            mVideoCaptureDevice = device;
            return this;
        }

        public Builder setAudioCaptureDevice(int device) {
            mAudioCaptureDevice = device;
            return this;
        }

        public Builder setVideoCaptureWidth(int width) {
            mVideoCaptureWidth = width;
            return this;
        }

        public Builder setVideoCaptureHeight(int height) {
            mVideoCaptureHeight = height;
            return this;
        }

        public Builder setVideoCaptureFps(int fps) {
            mVideoCaptureFps = fps;
            return this;
        }

        public Builder enableAudioHighQualityMode(boolean enable) {
            mAudioHighQualityMode = enable;
            return this;
        }

        public Builder setUsingLiveStreamAudioCapture(boolean using) {
            mUsingLiveStreamAudioCapture = using;
            return this;
        }

        public Builder setBgMode(int mode) {
            mBgMode = mode;
            return this;
        }

        public Builder setVideoWidth(int width) {
            mVideoWidth = width;
            return this;
        }

        public Builder setVideoHeight(int height) {
            mVideoHeight = height;
            return this;
        }

        public Builder setVideoFps(int fps) {
            mVideoFps = fps;
            return this;
        }

        public Builder setVideoProfile(int profile) {
            mVideoProfile = profile;
            return this;
        }

        public Builder setEnableVideoEncodeAccelera(boolean enable) {
            mEnableVideoEncodeAccelera = enable;
            return this;
        }

        public Builder setVideoBitrate(int bitrate) {
            mVideoBitrate = bitrate;
            return this;
        }

        public Builder setAudioBitrate(int bitrate) {
            mAudioBitrate = bitrate;
            return this;
        }

        public Builder setVideoGopSec(float gopSec) {
            mVideoGopSec = gopSec;
            return this;
        }

        public Builder setAudioChannel(int channel) {
            mAudioChannel = channel;
            return this;
        }

        public Builder setAudioSampleHZ(int sampleHz) {
            mAudioSampleHZ = sampleHz;
            return this;
        }

        public Builder setAudioCaptureChannel(int channel) {
            mAudioCaptureChannel = channel;
            return this;
        }

        public Builder setAudioCaptureSampleHZ(int sampleHz) {
            mAudioCaptureSampleHZ = sampleHz;
            return this;
        }

        public Builder setUsingAecV2Algorithm(boolean using, int mode) {
            mUsingAecV2 = using;
            mAecV2Mode = mode;
            return this;
        }

        public Builder setLogMonitor(ILogMonitor monitor) {
            mLogMonitor = monitor;
            return this;
        }

        public Builder setVideoEffectProcessor(IVideoEffectProcessor processor) {
            mVideoEffectProcessor = processor;
            return this;
        }

        /** Applies the encode settings that a JSON settings string names; the others stay. */
        public Builder setupSdkParams(String params) {
            try {
                JSONObject json = new JSONObject(params);
                mVideoWidth = json.optInt("video_width", mVideoWidth);
                mVideoHeight = json.optInt("video_height", mVideoHeight);
                mVideoFps = json.optInt("video_fps", mVideoFps);
                mVideoBitrate = json.optInt("video_bitrate", mVideoBitrate);
            } catch (JSONException e) {
                AVLog.ioe(TAG, "Bad sdk params " + params, e);
            }
            return this;
        }

        public LiveCore create() {
            return new LiveCore(this);
        }
    }
}
