// Stands in for the on-device video transcoder (VideoCompressor.with(ctx)...start()): hands the
// re-encoding on to Debian's ffmpeg, reporting progress from ffmpeg's -progress output.
package cn.zenravio.zipfile.compress;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class VideoCompressor {
    private String sourcePath;
    private String outputPath;
    private int outWidth;
    private int outHeight;
    private int rate;
    private int bitRate;
    private VideoProgressListener listener;

    public static VideoCompressor with(Context context) {
        return new VideoCompressor();
    }

    public VideoCompressor setSourcePath(String path) {
        this.sourcePath = path;
        return this;
    }

    public VideoCompressor setOutputPath(String path) {
        this.outputPath = path;
        return this;
    }

    public VideoCompressor setOutWidth(int width) {
        this.outWidth = width;
        return this;
    }

    public VideoCompressor setOutHeight(int height) {
        this.outHeight = height;
        return this;
    }

    /** Frame rate; 0 keeps the source's. */
    public VideoCompressor setRate(int rate) {
        this.rate = rate;
        return this;
    }

    /** Video bit rate in bits per second; 0 lets the encoder choose. */
    public VideoCompressor setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public VideoCompressor setProgressListener(VideoProgressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Re-encodes the source into the output path; returns when done, throws on failure. */
    public void start() throws Exception {
        if (sourcePath == null || !new File(sourcePath).isFile()) {
            throw new IllegalArgumentException("source not found: " + sourcePath);
        }
        double duration = VideoInfoUtils.getDuration(new VideoSource.FileSource(sourcePath));
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        cmd.add("-v");
        cmd.add("error");
        cmd.add("-nostdin");
        cmd.add("-i");
        cmd.add(sourcePath);
        if (outWidth > 0 && outHeight > 0) {
            cmd.add("-vf");
            cmd.add("scale=" + (outWidth / 2 * 2) + ":" + (outHeight / 2 * 2));
        }
        if (rate > 0) {
            cmd.add("-r");
            cmd.add(String.valueOf(rate));
        }
        if (bitRate > 0) {
            cmd.add("-b:v");
            cmd.add(String.valueOf(bitRate));
        }
        cmd.add("-progress");
        cmd.add("pipe:1");
        cmd.add(outputPath);
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder log = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("out_time_us=") && duration > 0 && listener != null) {
                    try {
                        double done = Long.parseLong(line.substring(12)) / 1e6;
                        listener.onProgress((float) Math.min(1.0, done / duration));
                    } catch (NumberFormatException ignored) {
                        // "N/A" before the first frame
                    }
                } else if (!line.contains("=")) {
                    log.append(line).append('\n');
                }
            }
        }
        if (process.waitFor() != 0) {
            throw new RuntimeException("ffmpeg failed: " + log.toString().trim());
        }
        if (listener != null) {
            listener.onProgress(1f);
        }
    }
}
