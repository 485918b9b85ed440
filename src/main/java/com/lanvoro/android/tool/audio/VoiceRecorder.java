/*
 * Wraps at most one MediaRecorder in a lazily created single instance. recorder is non-null
 * exactly while a recording runs; isRecording reports this, and startRecording and stopRecording
 * guard on it. A failed start or an empty stop deletes its file and clears recordPath, so
 * getRecordPath gives either a usable file or null.
 */
package com.lanvoro.android.tool.audio;

import android.media.MediaRecorder;

import com.lanvoro.android.App;

import java.io.File;
import java.io.IOException;

/**
 * The app's one voice recorder (android.media.MediaRecorder): records the microphone to a new
 * AAC (.m4a) file in the app's cache, one recording at a time.
 */
public class VoiceRecorder {

    private static VoiceRecorder instance;

    private MediaRecorder recorder;
    private String recordPath;

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized VoiceRecorder getInstance() {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Starts a new file. While recording this does nothing. If the microphone cannot be opened,
     * nothing is recorded and getRecordPath gives null.
     */
    public void startRecording() {
        if (recorder != null) {
            return;
        }
        File dir = new File(App.getInstance().getCacheDir(), "voice");
        dir.mkdirs();
        // Each start takes a new name from the current milliseconds, so older recordings stay in
        // the cache.
        recordPath = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // then start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(recordPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Assigned only after start succeeds, so a failure leaves isRecording false.
            recorder = mediaRecorder;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaRecorder.release();
            new File(recordPath).delete();
            recordPath = null;
        }
    }

    /**
     * Ends the recording; the file stays at getRecordPath. A recording too short to hold any
     * sound is deleted and the path becomes null.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when no valid audio was captured, for example when it is called right
            // after start.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            new File(recordPath).delete();
            recordPath = null;
        }
        // Released and cleared on both paths so the next startRecording can run.
        recorder.release();
        recorder = null;
    }

    /**
     * The file of the current or last recording.
     */
    public String getRecordPath() {
        return recordPath;
    }
}
