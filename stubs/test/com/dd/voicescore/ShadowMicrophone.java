// Stand-in for the microphone: Robolectric's MediaRecorder hears nothing, so this shadow answers
// getMaxAmplitude with the level that a run sets. As on a phone, a busy microphone fails start(),
// and stop() fails when nothing was recorded.
package com.dd.voicescore;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    static volatile int level;
    static boolean unavailable;

    @Implementation
    protected void start() {
        if (unavailable) {
            throw new IllegalStateException("start failed");
        }
        super.start();
    }

    @Implementation
    protected void stop() {
        if (getState() != STATE_RECORDING) {
            throw new RuntimeException("stop failed");
        }
        super.stop();
    }

    @Implementation
    protected int getMaxAmplitude() {
        return level;
    }
}
