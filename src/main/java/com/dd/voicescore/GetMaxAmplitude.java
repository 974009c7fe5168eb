package com.dd.voicescore;

import android.media.MediaRecorder;

/**
 * Started by btnstart while the recorder runs: a few times a second it reads the recorder's level,
 * keeps the peak in DD_VoiceScoreActivity.maxAmplitude and shows the level on volumeBar. btnstop
 * interrupts it before it stops, releases and nulls the recorder.
 */
public class GetMaxAmplitude extends Thread {

    @Override
    public void run() {
        while (!isInterrupted()) {
            MediaRecorder recorder = DD_VoiceScoreActivity.mRecorder;
            if (recorder == null) {
                return;
            }
            int amplitude;
            try {
                amplitude = recorder.getMaxAmplitude();
            } catch (IllegalStateException e) {
                return; // stopped by btnstop between the check and the call
            }
            if (amplitude > DD_VoiceScoreActivity.maxAmplitude) {
                DD_VoiceScoreActivity.maxAmplitude = amplitude;
            }
            DD_VoiceScoreActivity.volumeBar.setProgress(amplitude);
            try {
                sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
