/*
 * Stand-in for the MP3 recorder library the app was built with (not served by any registry; its class keeps the
 * shrunk name the code calls). A device stand-in: it records through AudioRecord into the given file, as a 16-bit
 * mono WAV stream (no MP3 encoder here), posts the input level 0-100 as message 6 (arg1) to the handler while it
 * records, and closes the file on stop.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class b {
    private static final int RATE = 8000;
    private final File file;
    private final Handler handler;
    private AudioRecord record;
    private Thread thread;
    private volatile boolean recording;

    public b(File file, Handler handler) {
        this.file = file;
        this.handler = handler;
    }

    /** Starts recording; IllegalStateException when the microphone can't be had (no permission). */
    public void a() throws IOException {
        final int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size * 2);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("microphone unavailable");
        }
        final RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(new byte[44]);
        record.startRecording();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] pcm = new short[size];
                byte[] bytes = new byte[size * 2];
                try {
                    while (recording) {
                        int n = record.read(pcm, 0, pcm.length);
                        long sum = 0;
                        for (int i = 0; i < n; i++) {
                            bytes[2 * i] = (byte) pcm[i];
                            bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
                            sum += Math.abs(pcm[i]);
                        }
                        if (n > 0) {
                            out.write(bytes, 0, n * 2);
                            handler.obtainMessage(6, (int) (sum / n * 100 / Short.MAX_VALUE), 0).sendToTarget();
                        }
                    }
                    writeHeader(out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /** Stops recording and finishes the file. */
    public void b() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.stop();
        record.release();
    }

    private static void writeHeader(RandomAccessFile out) throws IOException {
        int data = (int) out.length() - 44;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + data));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(RATE));
        out.writeInt(Integer.reverseBytes(RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(data));
    }
}
