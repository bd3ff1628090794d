package cn.zenravio.zipfile.compress;

public class FFmpegArgs {
    public static String LOG_TAG = "打印--FFmpegUtils";

    /**
     * 设定音频质量，采样率 44100
     * @param inputPath
     * @param outputPath
     * @param quality
     * @return
     */
    public static String[] buildAudioQualityArgs(String inputPath, String outputPath, int quality) {
        // The quality value goes in as a plain decimal string. There is no "-y", so unlike the
        // trim builders this does not force an existing output file to be overwritten.
        final String[] command = new String[]{
                "-i", inputPath,
                "-aq", "" + quality,
                "-ar", "44100",
                outputPath
        };
        return command;
    }

    /**
     * 裁剪：从开头截取指定秒数，转为 8000Hz 单声道
     * @param inputPath
     * @param outputPath
     * @param second
     * @return
     */
    public static String[] buildTrimArgs(String inputPath, String outputPath, int second) {
        // "-ss" and "-t" come before "-i", so they apply to the input. The clip always runs from
        // zero for `second` seconds, and "-y" overwrites an existing output file.
        final String[] commands = {
                "-ss", "00:00:00.000",
                "-t", String.valueOf(second),
                "-i", inputPath,
                "-ar", "8000",
                "-ac", "1",
                "-y",
                outputPath};

        return commands;
    }


    /**
     * 从开头截取指定秒数，输出为 8000Hz 单声道 WAV
     * @param inputPath
     * @param outputPath
     * @param second
     * @return
     */
    public static String[] buildWavTrimArgs(String inputPath, String outputPath, int second) {
        // Same as buildTrimArgs, but "-f wav" forces the WAV container whatever the output
        // extension is.
        final String[] commands = {
                "-ss", "00:00:00.000",
                "-t", String.valueOf(second),
                "-i", inputPath,
                "-f", "wav",
                "-ar", "8000",
                "-ac", "1",
                "-y",
                outputPath};

        return commands;
    }

    /**
     * 格式转换
     * @param inputPath
     * @param outputPath
     * @param format
     * @return
     */
    public static String[] buildFormatArgs(String inputPath, String outputPath, String format) {
        // The container comes from `format`, not from the output file's extension.
        final String[] command = new String[]{
                "-i", inputPath,
                "-f", format,
                outputPath
        };
        return command;
    }

    /**
     * 重新设定采样率并转换格式
     * @param inputPath
     * @param outputPath
     * @param format
     * @param sampleRate
     * @return
     */
    public static String[] buildResampleFormatArgs(String inputPath, String outputPath, String format, int sampleRate) {
        final String[] command = new String[]{
                "-i", inputPath,
                "-ar", String.valueOf(sampleRate),
                "-f", format,
                outputPath
        };
        return command;
    }

    /**
     * 拼接
     * @param firstPath
     * @param secondPath
     * @param outputPath
     * @return
     */
    public static String[] buildConcatArgs(String firstPath, String secondPath, String outputPath) {
        // "|" separates the two paths inside "concat:", so neither path may contain "|". With
        // "-acodec copy" nothing is re-encoded, so both inputs must share codec parameters.
        final String[] command = new String[]{
                "-i",
                "concat:" + firstPath + "|" + secondPath,
                "-acodec",
                "copy",
                outputPath
        };
        return command;
    }

    /**
     * 重采样并转为单声道
     * @param inputPath
     * @param outputPath
     * @param sampleRate
     * @return
     */
    public static String[] buildMonoResampleArgs(String inputPath, String outputPath, int sampleRate) {
        final String[] command = new String[]{
                "-i", inputPath,
                "-ar", String.valueOf(sampleRate),
                "-ac", "1",
                outputPath
        };
        return command;
    }

    /**
     * 变速
     * @param rate
     * @param inputPath
     * @param outputPath
     * @return
     */
    public static String[] buildTempoArgs(String rate, String inputPath, String outputPath) {
        // `rate` is pasted into the filter text as is; for example "1.5" gives
        // "[0:a]atempo=1.5[a]". Only the labelled [a] output is mapped, so only audio is written.
        final String[] command = new String[]{
                "-i", inputPath,
                "-filter_complex",
                "[0:a]atempo=" + rate + "[a]",
                "-map",
                "[a]", outputPath
        };
        return command;
    }

    /**
     * 使用 libx264 以 1.5M 码率重新编码视频
     * @param inputPath
     * @param outputPath
     * @return
     */
    public static String[] buildH264Args(String inputPath, String outputPath, long timeMill) {
        // Re-encodes the video with libx264 at a 1.5M bitrate; the output path is the second
        // argument.
        final String[] complexCommand = new String[]{
                "-i", inputPath,
                "-c:v", "libx264",
                "-b:v", "1.5M",
                outputPath
        };

       return complexCommand;
    }

    /**
     * 裁剪
     * @param inputPath
     * @param outputPath
     * @param start
     * @param duration
     * @return
     */
    public static String[] buildCutArgs(String inputPath, String outputPath, String start, String duration) {
        // `start` and `duration` are passed straight to ffmpeg as time strings. Audio is copied
        // rather than re-encoded.
        final String[] complexCommand = new String[]{
                "-ss", start,
                "-t", duration,
                "-i", inputPath,
                "-acodec", "copy",
                outputPath
        };

        return complexCommand;
    }

    /**
     * 裁剪区间
     * @param inputPath
     * @param outputPath
     * @param start
     * @param end
     * @return
     */
    public static String[] buildRangeArgs(String inputPath, String outputPath, String start, String end) {
        // `end` is an end position, not a length as in buildCutArgs.
        final String[] complexCommand = new String[]{
                "-ss", start, "-to", end,
                "-i", inputPath,
                outputPath
        };

        return complexCommand;
    }

    /**
     * 按输出文件的扩展名直接转换
     * @param videoInputPath
     * @param outputPath
     * @return
     */
    public static String[] buildInputArgs(String videoInputPath, String outputPath) {
        // ffmpeg picks the format from the extension of outputPath.
        final String[] complexCommand = new String[]{"-i", videoInputPath,
                outputPath
        };

        return complexCommand;
    }

    /**
     * 降噪
     * @param inputPath
     * @param outputPath
     * @return
     */
    public static String[] buildDenoiseArgs(String inputPath, String outputPath) {
        String[] cmd = new String[]{
                "-i", inputPath,
                "-af", "hqdn3d",
                outputPath
        };
        return cmd;
    }


    /**
     * 尺寸缩减 最好设置为2的倍数，否则容易失败
     * @param videoPath
     * @param outputPath
     * @param width
     * @param height
     * @return
     */
    public static String[] buildScaleArgs(String videoPath, String outputPath, int width, int height) {
        // Integer division rounds each side down to an even number: 721x481 becomes 720x480.
        int fixWidth = width / 2 * 2;
        int fixHeight = height / 2 * 2;
        String[] cmd = new String[]{
                "-i", videoPath,
                "-s", fixWidth + "x" + fixHeight,
                outputPath
        };

        return cmd;
    }

    /**
     * 倒放视频和音频
     * @param videoPath
     * @param outputPath
     * @return
     */
    public static String[] buildReverseVideoArgs(String videoPath, String outputPath) {
        // Both the video and the audio stream are reversed and re-encoded; "-preset superfast"
        // favours encoding speed.
        final String[] complexCommand = new String[]{"-i", videoPath,
                "-vf", "reverse",
                "-af", "areverse",
                "-preset", "superfast",
                outputPath};

        return complexCommand;
    }

    /**
     * 倒放音频，视频流直接复制
     * @param videoInputPath
     * @param outputPath
     * @return
     */
    public static String[] buildReverseAudioArgs(String videoInputPath, String outputPath) {
        // "-map 0" keeps every stream of the input. Video is copied unchanged and only the audio
        // is reversed.
        final String[] complexCommand = new String[]{
                "-i",
                videoInputPath,
                "-map", "0",
                "-c:v", "copy",
                "-af", "areverse",
                outputPath
        };

        return complexCommand;
    }

    /**
     * 立体声转单声道
     * @param inputPath
     * @param outputPath
     * @return
     */
    public static String[] buildStereoToMonoArgs(String inputPath, String outputPath) {
        // The pan filter averages the left and right channels into one, and "-ac 1" keeps the
        // output mono.
        String[] cmd = new String[]{"-i", inputPath, "-af", "pan=mono|c0=0.5*c0+0.5*c1", "-ac",
                "1", outputPath};
        return cmd;
    }

    /**
     * 使用 concat 滤镜拼接两段音频
     * @param firstPath
     * @param secondPath
     * @param outputPath
     * @return
     */
    public static String[] buildConcatFilterArgs(String firstPath, String secondPath, String outputPath) {
        // "[0:0][1:0]" takes the first stream of each input, and with v=0:a=1 that stream must be
        // audio.
        final String[] complexCommand = new String[]{
                "-i", firstPath,
                "-i", secondPath,
                "-filter_complex",
                "[0:0][1:0]concat=n=2:v=0:a=1[out]",
                "-map",
                "[out]",
                outputPath
        };

        return complexCommand;
    }

    /**
     * 原始 PCM（s16le）转码
     *
     * @param inputPath
     * @param outputPath
     * @param sampleRate
     * @param channel
     * @return
     */
    public static String[] buildRawInputArgs(String inputPath, String outputPath, int sampleRate, int channel) {
        // These options sit before "-i" because they describe the raw input: headerless s16le PCM
        // carries no rate or channel count of its own.
        final String[] command = new String[]{
                "-f", "s16le",
                "-ar", String.valueOf(sampleRate), // 原始 PCM 的采样率
                "-ac", String.valueOf(channel),
                "-i", inputPath,
                "-y", outputPath
        };
        return command;
    }
}
