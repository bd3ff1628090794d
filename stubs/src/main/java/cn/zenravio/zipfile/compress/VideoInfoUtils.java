// Stands in for the video transcoder's media-info helpers: reads the first video stream's size,
// frame rate and the duration with Debian's ffprobe.
package cn.zenravio.zipfile.compress;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class VideoInfoUtils {

    public static Pair<Integer, Integer> getVideoSize(VideoSource source) throws Exception {
        Map<String, String> info = probe(source, "stream=width,height", "v:0");
        return new Pair<>(Integer.parseInt(info.get("width")), Integer.parseInt(info.get("height")));
    }

    public static int getFrameRate(VideoSource source) throws Exception {
        String rate = probe(source, "stream=r_frame_rate", "v:0").get("r_frame_rate");
        String[] parts = rate.split("/");
        double value = Double.parseDouble(parts[0]) / (parts.length > 1 ? Double.parseDouble(parts[1]) : 1);
        return (int) Math.round(value);
    }

    /** Duration in seconds. */
    public static double getDuration(VideoSource source) throws Exception {
        String duration = probe(source, "format=duration", null).get("duration");
        return duration == null || "N/A".equals(duration) ? 0 : Double.parseDouble(duration);
    }

    private static Map<String, String> probe(VideoSource source, String entries, String stream) throws Exception {
        ProcessBuilder builder = stream == null
                ? new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1", source.getPath())
                : new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", entries, "-of", "default=nw=1", source.getPath());
        Process process = builder.redirectErrorStream(true).start();
        Map<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        }
        if (process.waitFor() != 0 || values.isEmpty()) {
            throw new IllegalArgumentException("not a video: " + source.getPath());
        }
        return values;
    }
}
