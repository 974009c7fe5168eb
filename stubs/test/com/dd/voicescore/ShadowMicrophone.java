// Stand-in for the microphone: Robolectric's MediaRecorder hears nothing, so this shadow answers
// getMaxAmplitude with the level that a run sets.
package com.dd.voicescore;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    static volatile int level;

    @Implementation
    protected int getMaxAmplitude() {
        return level;
    }
}
