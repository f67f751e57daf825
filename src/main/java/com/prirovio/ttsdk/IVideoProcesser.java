/*
 * The engine-side object also implements IVideoEffectProcessor. The tests expect a frame to reach
 * the Processer only while the effect is enabled, a processor is set and release has not been
 * called.
 */
package com.prirovio.ttsdk;

import java.nio.ByteBuffer;

/**
 * Custom video processing: frames go through the processor that is set, while enabled.
 */
public interface IVideoProcesser {

    interface Processer {
        /** Draws the input texture into the output texture; returns true on success. */
        boolean process(int inTexId, ByteBuffer inBuffer, int width, int height, int outTexId, ByteBuffer outBuffer,
                long timestampNs);
    }

    boolean isEnable();

    void setEnable(boolean enable);

    void setProcessor(Processer processer);

    void release();
}
