/*
 * Stand-in for the media engine's video effect processor interface (com.ss.avframework), which
 * can't be had here: the methods that the engine calls on the effect processor it is given.
 */
package com.ss.avframework.effect;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.ss.avframework.buffer.RoiInfo;
import com.ss.avframework.engine.AudioDeviceModule;

import java.nio.ByteBuffer;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declares the operations that an effect processor must offer, with no bodies: setup, beauty,
 * reshape, filter and composer settings, effect messages, gesture input, audio recognition and
 * per-frame texture processing. Its four nested listener interfaces declare no methods, so a
 * listener passed to the setters carries no callbacks.
 */
public interface IVideoEffectProcessor {

    interface EffectMsgListener {
    }

    interface FaceDetectListener {
    }

    interface MicrophoneDetectListener {
    }

    interface ExpressionDetectListener {
    }

    void configEffect(int width, int height, String modelPath, String deviceName, boolean isUseTTDetect,
            boolean useNewEngine, String platformConfig);
    int setAssetManager(AssetManager assetManager);
    void setAlgorithmAB(boolean enable);
    int setBeautify(String resPath, float whiten, float smooth);
    int setBeautify(String resPath, float whiten, float smooth, float sharp);
    int setReshape(String resPath, float eye, float cheek);
    int setFaceAttribute(boolean enable);
    int setEffect(String resPath);
    int setEffect(String resPath, boolean enable);
    int setCustomEffect(String key, String resPath);
    int setCustomEffectOrientation(String renderCacheKey, int rotateType);
    boolean detectFaceFromBitMap(Bitmap resPic);
    void releaseContetDetector();
    int setFilter(String resPath, float intensity);
    int setFilter(String resPath, float intensity, boolean useV2);
    int setFilter(String leftFilterPath, String rightFilterPath, float leftIntensity,
            float rightIntensity, float position);
    int setFilter(String leftFilterPath, String rightFilterPath, float leftIntensity,
            float rightIntensity, float position, boolean useV2);
    float getFilterIntensity(String resPath);
    int setResourceFinder(Object finder);
    int startAudioRecognize(ByteBuffer buffer, int samplesPerChannel, int sampleRate, int channelCount);
    boolean isAudioRecognizeAvailable();
    int setAudioRecognizeDict(Map<String, String[]> dict);
    int composerSetMode(int mode, int orderType);
    int composerSetNodes(String[] nodes, int nodeNum);
    int composerUpdateNode(String path, String key, float value);
    int composerReloadNodes(String[] nodes, int nodeNum);
    int composerAppendNodes(String[] nodes, int nodeNum);
    int composerRemoveNodes(String[] nodePaths, int nodeNum);
    int composerSetNodesWithTags(String[] nodePaths, int nodeNum, String[] tags);
    int composerReloadNodesWithTags(String[] nodePaths, int nodeNum, String[] tags);
    int composerAppendNodesWithTags(String[] nodes, int nodeNum, String[] tags);
    int composerReplaceNodesWithTags(String[] oldPaths, int oldPathNum, String[] newPaths,
            int newPathNum, String[] newTags);
    int sendEffectMsg(int msgId, int arg1, int arg2, String arg3);
    void setEffectMsgListener(EffectMsgListener effectMsgListener);
    void setFaceDetectListener(FaceDetectListener faceDetectListener);
    void setMicrophoneDetectListener(MicrophoneDetectListener microphoneDetectListener);
    void enableExpressionDetect(boolean enableAgeDetect, boolean enableGenderDetect,
            boolean enableEmotionDetect, boolean enableAttractivenessDetect, boolean enableHappinessDetect, boolean enableRaceDetect);
    void setExpressionDetectListener(ExpressionDetectListener expressionDetectListener);
    int process(int inTexId, int width, int height, int outTexId, int rotation, RoiInfo roiInfo,
            long timestampNs, boolean flipHorizontal, long audioTimeStamp);
    int process(int inTexId, int width, int height, int outTexId, int rotation, long timestampNs,
            boolean flipHorizontal);
    AudioDeviceModule.AudioRenderSink getEffectAudioRender();
    String getEffectVersion();
    int setEffectABInfo(JSONObject config, String license);
    int setEffectLicense(String license);
    void setDoubleViewRect(double left, double top, double right, double bottom);
    int enableMockFace(boolean enable);
    void processTouchEvent(float x, float y);
    void processPanEvent(float x, float y, float dx, float dy, float factor);
    void processLongPressEvent(float x, float y);
    void processDoubleClickEvent(float x, float y);
    void processTouchDownEvent(float x, float y, int gestureType);
    void processTouchUpEvent(float x, float y, int gestureType);
    void processScaleEvent(float scale, float factor);
    void processRotationEvent(float rotation, float factor);
    int pauseEffect();
    int resumeEffect();
    int startEffectAudio();
    int stopEffectAudio();
    void setMusicNodeFilePath(String filePath);
    String name();
    boolean valid();
    void setRenderCacheString(String key, String value);
}
