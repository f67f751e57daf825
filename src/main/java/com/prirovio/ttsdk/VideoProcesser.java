/*
 * Plugs a caller-supplied Processer into the core's video effect pipeline. For each frame, when
 * the processor is enabled and a Processer is set, process forwards the input and output texture
 * ids, the frame size and the timestamp, and turns the result into a 0 or -1 status. Rotation,
 * flip, ROI and the audio timestamp are not passed on. The effect, composer, detection and gesture
 * methods required by the interface do nothing and return a fixed value, usually 0, false or null.
 */
package com.prirovio.ttsdk;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.ss.avframework.buffer.RoiInfo;
import com.ss.avframework.effect.IVideoEffectProcessor;
import com.ss.avframework.engine.AudioDeviceModule;

import java.nio.ByteBuffer;
import java.util.Map;

import org.json.JSONObject;

class VideoProcesser implements IVideoEffectProcessor, IVideoProcesser {

    /**
     * Frame callback set through setProcessor. It is cleared by release(), after which process
     * returns -1.
     */
    private IVideoProcesser.Processer mProcesser;
    /**
     * Starts false, so frames are not processed until setEnable(true) is called, even when a
     * processor is set.
     */
    private boolean mEnable = false;

    @Override
    public void configEffect(int width, int height, String modelPath, String deviceName, boolean isUseTTDetect,
            boolean useNewEngine, String platformConfig) {

    }

    /**
     * Returns 0 without touching any state. Every other int-returning method in this class except
     * process does the same.
     */
    @Override
    public int setAssetManager(AssetManager assetManager) {
        return 0;
    }

    @Override
    public void setAlgorithmAB(boolean enable) {

    }

    @Override
    public int setBeautify(String resPath, float whiten, float smooth) {
        return 0;
    }

    @Override
    public int setBeautify(String resPath, float whiten, float smooth, float sharp) {
        return 0;
    }

    @Override
    public int setReshape(String resPath, float eye, float cheek) {
        return 0;
    }

    @Override
    public int setFaceAttribute(boolean enable) {
        return 0;
    }

    @Override
    public int setEffect(String resPath) {
        return 0;
    }

    @Override
    public int setEffect(String resPath, boolean enable) {
        return 0;
    }

    @Override
    public int setCustomEffect(String key, String resPath) {
        return 0;
    }

    @Override
    public int setCustomEffectOrientation(String renderCacheKey, int rotateType) {
        return 0;
    }

    /**
     * Always reports that no face was found, since nothing here performs detection.
     */
    @Override
    public boolean detectFaceFromBitMap(Bitmap resPic) {
        return false;
    }

    @Override
    public void releaseContetDetector() {

    }

    @Override
    public int setFilter(String resPath, float intensity) {
        return 0;
    }

    @Override
    public int setFilter(String resPath, float intensity, boolean useV2) {
        return 0;
    }

    @Override
    public int setFilter(String leftFilterPath, String rightFilterPath, float leftIntensity, float rightIntensity,
            float position) {
        return 0;
    }

    @Override
    public int setFilter(String leftFilterPath, String rightFilterPath, float leftIntensity, float rightIntensity,
            float position, boolean useV2) {
        return 0;
    }

    /**
     * Reports an intensity of 0 for any path, because no filter is ever stored.
     */
    @Override
    public float getFilterIntensity(String resPath) {
        return 0;
    }

    @Override
    public int setResourceFinder(Object finder) {
        return 0;
    }

    @Override
    public int startAudioRecognize(ByteBuffer buffer, int samplesPerChannel, int sampleRate, int channelCount) {
        return 0;
    }

    /**
     * Audio recognition is reported as unavailable, although startAudioRecognize still returns 0.
     */
    @Override
    public boolean isAudioRecognizeAvailable() {
        return false;
    }

    @Override
    public int setAudioRecognizeDict(Map<String, String[]> dict) {
        return 0;
    }

    @Override
    public int composerSetMode(int mode, int orderType) {
        return 0;
    }

    @Override
    public int composerSetNodes(String[] nodes, int nodeNum) {
        return 0;
    }

    @Override
    public int composerUpdateNode(String path, String key, float value) {
        return 0;
    }

    @Override
    public int composerReloadNodes(String[] nodes, int nodeNum) {
        return 0;
    }

    @Override
    public int composerAppendNodes(String[] nodes, int nodeNum) {
        return 0;
    }

    @Override
    public int composerRemoveNodes(String[] nodePaths, int nodeNum) {
        return 0;
    }

    @Override
    public int composerSetNodesWithTags(String[] nodePaths, int nodeNum, String[] tags) {
        return 0;
    }

    @Override
    public int composerReloadNodesWithTags(String[] nodePaths, int nodeNum, String[] tags) {
        return 0;
    }

    @Override
    public int composerAppendNodesWithTags(String[] nodes, int nodeNum, String[] tags) {
        return 0;
    }

    @Override
    public int composerReplaceNodesWithTags(String[] oldPaths, int oldPathNum, String[] newPaths, int newPathNum,
            String[] newTags) {
        return 0;
    }

    @Override
    public int sendEffectMsg(int msgId, int arg1, int arg2, String arg3) {
        return 0;
    }

    /**
     * Listeners passed in are not kept, so none of them is ever called back.
     */
    @Override
    public void setEffectMsgListener(EffectMsgListener effectMsgListener) {

    }

    @Override
    public void setFaceDetectListener(FaceDetectListener faceDetectListener) {

    }

    @Override
    public void setMicrophoneDetectListener(MicrophoneDetectListener microphoneDetectListener) {

    }

    @Override
    public void enableExpressionDetect(boolean enableAgeDetect, boolean enableGenderDetect,
            boolean enableEmotionDetect, boolean enableAttractivenessDetect, boolean enableHappinessDetect,
            boolean enableRaceDetect) {

    }

    @Override
    public void setExpressionDetectListener(ExpressionDetectListener expressionDetectListener) {

    }

    /**
     * Only inTexId, width, height, outTexId and timestampNs reach the Processer, with null passed
     * in the two buffer slots. The Processer is read into a local so that the checked reference is
     * the one called. A true result maps to 0; false, disabled or no processor all give -1.
     */
    @Override
    public int process(int inTexId, int width, int height, int outTexId, int rotation,
            RoiInfo roiInfo, long timestampNs, boolean flipHorizontal, long audioTimeStamp) {
        boolean ret = false;
        Processer processer = mProcesser;
        if (mEnable && processer != null) {
            ret = processer.process(inTexId, null, width, height, outTexId, null, timestampNs);
        }
        return ret ? 0 : -1;
    }

    /**
     * Delegates with a null ROI and an audio timestamp of 0, which the longer overload does not
     * use.
     */
    @Override
    public int process(int inTexId, int width, int height, int outTexId, int rotation, long timestampNs,
            boolean flipHorizontal) {
        return process(inTexId, width, height, outTexId, rotation, null, timestampNs, flipHorizontal, 0);
    }

    /**
     * Drops only the processor reference. mEnable keeps its value, so a later setProcessor resumes
     * processing if the processor is still enabled.
     */
    @Override
    public void release() {
        mProcesser = null;
    }

    @Override
    public AudioDeviceModule.AudioRenderSink getEffectAudioRender() {
        return null;
    }

    @Override
    public String getEffectVersion() {
        return "1.0";
    }

    @Override
    public int setEffectABInfo(JSONObject config, String license) {
        return 0;
    }

    @Override
    public int setEffectLicense(String license) {
        return 0;
    }

    @Override
    public void setDoubleViewRect(double left, double top, double right, double bottom) {

    }

    @Override
    public int enableMockFace(boolean enable) {
        return 0;
    }

    @Override
    public void processTouchEvent(float x, float y) {

    }

    @Override
    public void processPanEvent(float x, float y, float dx, float dy, float factor) {

    }

    @Override
    public void processLongPressEvent(float x, float y) {

    }

    @Override
    public void processDoubleClickEvent(float x, float y) {

    }

    @Override
    public void processTouchDownEvent(float x, float y, int gestureType) {

    }

    @Override
    public void processTouchUpEvent(float x, float y, int gestureType) {

    }

    @Override
    public void processScaleEvent(float scale, float factor) {

    }

    @Override
    public void processRotationEvent(float rotation, float factor) {

    }

    @Override
    public int pauseEffect() {
        return 0;
    }

    @Override
    public int resumeEffect() {
        return 0;
    }

    @Override
    public int startEffectAudio() {
        return 0;
    }

    @Override
    public int stopEffectAudio() {
        return 0;
    }

    @Override
    public void setMusicNodeFilePath(String filePath) {

    }

    @Override
    public String name() {
        return "TTSDKLiveVideoProcessor";
    }

    /**
     * Reports valid even before a Processer is set; process handles that case by returning -1.
     */
    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    public void setRenderCacheString(String key, String value) {

    }

    /**
     * May be called at any time, and the next frame uses the new processor. Passing null stops
     * processing, just as release() does.
     */
    @Override
    public void setProcessor(IVideoProcesser.Processer processer) {
        this.mProcesser = processer;
    }

}
