package com.norrovex.app.helper;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public final class ProgressRequestBody extends RequestBody {
    private long totalBytes;
    private long bytesSent;
    private final File mFile;
    private final String contentType;
    private final ProgressListener mListener;
    private final Handler handler;

    public ProgressRequestBody(File mFile, String contentType, ProgressListener mListener) {
        super();
        this.mFile = mFile;
        this.contentType = contentType;
        this.mListener = mListener;
        // The no-argument Handler uses the constructing thread's Looper, so the body must be
        // created on a thread that has one, such as the main thread.
        handler = new Handler();
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType + "/*");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Counters are reset at the start of each write, so writing the body again starts progress
        // from zero.
        totalBytes = mFile.length();
        bytesSent = 0;
        byte[] buffer = new byte[1024];
        try (FileInputStream inputStream = new FileInputStream(mFile)) {
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // The update is posted before bytesSent is advanced, so each report reflects the
                // data sent before the current chunk.
                handler.post(new ProgressUpdater(bytesSent, totalBytes));
                bytesSent = bytesSent + bytesRead;
                sink.write(buffer, 0, bytesRead);
            }
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private final class ProgressUpdater implements Runnable {
        private final long sentBytes;
        private final long totalBytes;

        public ProgressUpdater(long sentBytes, long totalBytes) {
            this.sentBytes = sentBytes;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            // The multiplication is done in long before the cast, so large files do not overflow
            // int. An empty file posts no update, so totalBytes is never zero here.
            mListener.onProgress((int) (100 * sentBytes / totalBytes));
        }
    }
}
