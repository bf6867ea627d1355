/*
 * Lazily creates one microphone AudioRecord at 44100 Hz, mono, 16-bit PCM, and shares it through
 * getInstance until release frees it.
 */
package com.ralsato.profix.client;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * One AudioRecord for WAV output, shared through getInstance. It keeps the output path and
 * releases the recorder when asked.
 */
public class WavAudioRecorder {
    private static final int SAMPLE_RATE = 44100;
    private static WavAudioRecorder instance;
    private AudioRecord audioRecorder;
    private String filePath;

    private WavAudioRecorder() {
        // The smallest buffer the platform accepts for this rate and format is used as the record
        // buffer size.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    /**
     * synchronized, so two threads calling at once cannot both see null and make two recorders.
     */
    public static synchronized WavAudioRecorder getInstance() {
        if (instance == null) {
            instance = new WavAudioRecorder();
        }
        return instance;
    }

    public void setOutputFile(String path) {
        filePath = path;
    }

    /**
     * Releases the recorder; the next getInstance makes a new one.
     */
    public void release() {
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
        instance = null;
    }
}
