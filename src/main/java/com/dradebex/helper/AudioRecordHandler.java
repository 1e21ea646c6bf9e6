/*
 * Records on a thread of its own and writes raw samples after a 44-byte gap left at the start of
 * the file. When the loop stops, it fills that gap with the WAV header, now that the data size is
 * known. Each read chunk sends its mean level to the chat screen's handler, and crossing 60
 * seconds sends one end message. isRecording is the only stop signal, and both fields are shared
 * with the UI thread.
 */
package com.dradebex.helper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.utils.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records a voice clip with Android's AudioRecord into the file at the given path (16-bit mono
 * PCM at 8 kHz in a WAV container, which MediaPlayer plays back). Runs on its own thread until
 * setRecording(false); recordTime holds the seconds recorded so far. While the chat screen is
 * open it gets the volume (what 3, obj the mean level) and, at 60 s, the end of the clip (what 4)
 * through MessageRecyViewActivity2.getUiHandler().
 */
public class AudioRecordHandler implements Runnable {
    private static final Logger logger = Logger.getLogger(AudioRecordHandler.class);
    private static final int SAMPLE_RATE = 8000;
    /**
     * Reaching the limit only notifies the screen; the loop keeps going until setRecording(false).
     */
    private static final float MAX_SECONDS = 60f;

    private final String fileName;
    /**
     * Volatile because the UI thread writes it and the recording thread reads it.
     */
    private volatile boolean isRecording;
    private volatile float recordTime;

    public AudioRecordHandler(String fileName) {
        this.fileName = fileName;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Must be true before the thread starts; otherwise the loop never runs and the file holds only
     * the 44-byte header.
     */
    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public float getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(float recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public void run() {
        // The floor SAMPLE_RATE / 5 is 1600 bytes, which is 800 samples or 0.1 s. It also replaces
        // the negative error codes that getMinBufferSize can return.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        AudioRecord recorder = null;
        RandomAccessFile out = null;
        boolean maxReported = false;
        try {
            out = new RandomAccessFile(fileName, "rw");
            // Setting the length to 0 clears an older file at the same path before the header gap
            // is written.
            out.setLength(0);
            out.write(new byte[44]);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
            // Two bytes per 16-bit sample, so bufferSize / 2 shorts.
            short[] samples = new short[bufferSize / 2];
            byte[] bytes = new byte[samples.length * 2];
            long dataBytes = 0;
            long start = System.currentTimeMillis();
            while (isRecording) {
                int read = recorder.read(samples, 0, samples.length);
                if (read > 0) {
                    long sum = 0;
                    for (int i = 0; i < read; i++) {
                        // Low byte first, because WAV data is little-endian.
                        bytes[2 * i] = (byte) samples[i];
                        bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                        sum += Math.abs(samples[i]);
                    }
                    out.write(bytes, 0, read * 2);
                    dataBytes += read * 2;
                    // Mean absolute amplitude: samples 100 and -300 give 400 / 2 = 200.
                    post(3, (int) (sum / read));
                }
                // Wall-clock seconds since the start, not derived from the samples read.
                recordTime = (System.currentTimeMillis() - start) / 1000f;
                // maxReported makes the end message go out once, even though the loop continues.
                if (recordTime >= MAX_SECONDS && !maxReported) {
                    maxReported = true;
                    post(4, null);
                }
            }
            // Reached only on a normal loop exit; after an exception the header stays zeroed.
            writeWavHeader(out, dataBytes);
        } catch (IOException | RuntimeException e) {
            logger.e("audio record failed: %s", e.getMessage());
        } finally {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                recorder.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
        }
    }

    private static void post(int what, Object obj) {
        // Null while the chat screen is closed; the message is then dropped.
        Handler handler = MessageRecyViewActivity2.getUiHandler();
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }

    private static void writeWavHeader(RandomAccessFile out, long dataBytes) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        // RIFF size is the file length minus 8: 44 - 8 = 36 plus the data bytes.
        writeIntLE(out, (int) (36 + dataBytes));
        out.writeBytes("WAVEfmt ");
        // fmt chunk of 16 bytes, format 1 (PCM), 1 channel.
        writeIntLE(out, 16);
        writeShortLE(out, 1);
        writeShortLE(out, 1);
        writeIntLE(out, SAMPLE_RATE);
        // Byte rate 8000 × 2 = 16000, block align 2, 16 bits per sample.
        writeIntLE(out, SAMPLE_RATE * 2);
        writeShortLE(out, 2);
        writeShortLE(out, 16);
        out.writeBytes("data");
        writeIntLE(out, (int) dataBytes);
    }

    /**
     * Written byte by byte because RandomAccessFile.writeInt is big-endian.
     */
    private static void writeIntLE(RandomAccessFile out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    private static void writeShortLE(RandomAccessFile out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8)});
    }
}
