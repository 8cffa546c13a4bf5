/*
 * Base for recorders that write to a file. startRecording opens the file and lets a subclass write
 * a prefix. It then runs the pull transport on a thread named "omrecorder", which writes audio
 * until stopped. stopRecording stops the transport, waits for that thread, then flushes and closes
 * the stream, so a subclass can rewrite the finished file afterwards. Pause and resume only toggle
 * the source's pull flag.
 */
package com.jaldatix.android.audiorecorder.omrecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records on a worker thread: the pull transport writes the raw audio into the file until
 * stopRecording. Pausing drops the audio pulled meanwhile.
 */
abstract class AbstractRecorder implements Recorder {
    protected final PullTransport pullTransport;
    protected final File file;
    private OutputStream outputStream;
    private Thread recordThread;

    /**
     * Keeps the started thread in recordThread so stopRecording can join it.
     */
    private final ThreadAction threadAction = runnable -> {
        recordThread = new Thread(runnable, "omrecorder");
        recordThread.start();
    };

    protected AbstractRecorder(PullTransport pullTransport, File file) {
        this.pullTransport = pullTransport;
        this.file = file;
    }

    /**
     * Called with the fresh output stream before any audio is written.
     */
    protected void onStreamOpened(OutputStream outputStream) throws IOException {
    }

    @Override
    public void startRecording() {
        try {
            outputStream = new FileOutputStream(file);
            onStreamOpened(outputStream);
        } catch (IOException e) {
            // When the file cannot be opened, the failure is rethrown unchecked and no thread is
            // started.
            throw new RuntimeException("could not open " + file, e);
        }
        threadAction.execute(() -> {
            try {
                pullTransport.start(outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void stopRecording() throws IOException {
        // The transport must stop before the join. The loop runs until stopped, so joining first
        // would wait forever.
        pullTransport.stop();
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on to close the stream, though the thread
                // may still be writing.
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (outputStream != null) {
            outputStream.flush();
            outputStream.close();
            outputStream = null;
        }
    }

    @Override
    public void pauseRecording() {
        // The AudioRecord keeps running and being read; the transport just discards what it reads.
        pullTransport.pullableSource().isEnableToBePulled(false);
    }

    @Override
    public void resumeRecording() {
        pullTransport.pullableSource().isEnableToBePulled(true);
    }
}
