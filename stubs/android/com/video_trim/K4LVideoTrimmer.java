// Stand-in for the vendored K4LVideoTrimmer view (com.video_trim, a copy of life.knowledge4.videotrimmer,
// not on Maven Central): a video preview, start/end bars, and Save/Cancel. Save cuts the chosen range
// with MediaExtractor/MediaMuxer into the destination folder.
package com.video_trim;

import android.app.Activity;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.video_trim.interfaces.OnK4LVideoListener;
import com.video_trim.interfaces.OnTrimVideoListener;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class K4LVideoTrimmer extends FrameLayout {

    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView info;
    private Uri src;
    private String destinationPath;
    private int maxDurationSec = 0;
    private int durationMs = 0;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private Activity activity;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        videoView = new VideoView(context);
        column.addView(videoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        info = new TextView(context);
        info.setGravity(Gravity.CENTER);
        column.addView(info);
        // Two plain seek bars replace the real trimmer's thumbnail timeline and single two-thumb
        // range bar; once the video is prepared, their progress is in milliseconds of the video.
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        column.addView(startBar);
        column.addView(endBar);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button save = new Button(context);
        save.setText(android.R.string.ok);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        column.addView(buttons);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        cancel.setOnClickListener(v -> {
            videoView.stopPlayback();
            if (trimListener != null) trimListener.onTrimCancelled();
        });
        save.setOnClickListener(v -> onSaveClicked());
        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                // The range never exceeds the maximum duration and the end never precedes the start.
                if (seekBar == startBar) {
                    if (endBar.getProgress() < progress) endBar.setProgress(progress);
                    if (maxDurationSec > 0 && endBar.getProgress() - progress > maxDurationSec * 1000) {
                        endBar.setProgress(progress + maxDurationSec * 1000);
                    }
                    videoView.seekTo(progress);
                } else {
                    if (startBar.getProgress() > progress) startBar.setProgress(progress);
                    if (maxDurationSec > 0 && progress - startBar.getProgress() > maxDurationSec * 1000) {
                        startBar.setProgress(progress - maxDurationSec * 1000);
                    }
                }
                updateInfo();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(change);
        endBar.setOnSeekBarChangeListener(change);
        videoView.setOnPreparedListener(mp -> {
            durationMs = mp.getDuration();
            startBar.setMax(durationMs);
            endBar.setMax(durationMs);
            startBar.setProgress(0);
            endBar.setProgress(maxDurationSec > 0 ? Math.min(durationMs, maxDurationSec * 1000) : durationMs);
            updateInfo();
            if (videoListener != null) videoListener.onVideoPrepared();
        });
    }

    public void setVideoURI(Uri uri) {
        src = uri;
        videoView.setVideoURI(uri);
        videoView.requestFocus();
    }

    /** Longest range the user may keep, in seconds. */
    public void setMaxSize(int seconds) {
        maxDurationSec = seconds;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The activity whose UI thread receives the trim callbacks. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * This only stops playback, so a trim thread already running still finishes and posts its
     * callback; the real view also cancels its pending background and UI-thread tasks.
     */
    public void destroy() {
        videoView.stopPlayback();
    }

    private void updateInfo() {
        info.setText(String.format(Locale.US, "%s - %s", time(startBar.getProgress()), time(endBar.getProgress())));
    }

    private static String time(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private void onSaveClicked() {
        videoView.pause();
        if (trimListener != null) trimListener.onTrimStarted();
        final long startUs = startBar.getProgress() * 1000L;
        final long endUs = (endBar.getProgress() > 0 ? endBar.getProgress() : durationMs) * 1000L;
        new Thread(() -> {
            try {
                File dir = new File(destinationPath == null ? getContext().getCacheDir().getPath() : destinationPath);
                dir.mkdirs();
                File out = new File(dir, "trimmed_" + System.currentTimeMillis() + ".mp4");
                trim(startUs, endUs, out);
                post(() -> {
                    if (trimListener != null) trimListener.onTrimSuccess(Uri.fromFile(out));
                });
            } catch (Exception e) {
                post(() -> {
                    if (trimListener != null) trimListener.onError(e.getMessage() == null ? "Trim failed" : e.getMessage());
                });
            }
        }).start();
    }

    private void trim(long startUs, long endUs, File out) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        if ("file".equals(src.getScheme()) || src.getScheme() == null) {
            extractor.setDataSource(src.getPath());
        } else {
            extractor.setDataSource(getContext(), src, null);
        }
        MediaMuxer muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Map<Integer, Integer> tracks = new HashMap<>();
        int bufferSize = 1024 * 1024;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                extractor.selectTrack(i);
                tracks.put(i, muxer.addTrack(format));
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
        }
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        muxer.start();
        while (true) {
            info.offset = 0;
            info.size = extractor.readSampleData(buffer, 0);
            if (info.size < 0) break;
            long time = extractor.getSampleTime();
            if (endUs > 0 && time > endUs) break;
            info.presentationTimeUs = Math.max(0, time - startUs);
            info.flags = extractor.getSampleFlags();
            Integer track = tracks.get(extractor.getSampleTrackIndex());
            if (track != null) muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
        muxer.stop();
        muxer.release();
        extractor.release();
    }
}
