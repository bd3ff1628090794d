/*
 * Builds argument arrays for an FFmpeg runner. Each array starts with options, has no program
 * name, and ends with the output path. Options placed before "-i" apply to the input and options
 * after it apply to the output, which is why trimming and raw-format settings come first in some
 * builders. No method checks its paths or values, and numbers become text by string concatenation.
 */
package cn.zenravio.zipfile.compress;

public class FFmpegCommands {
    public static String PRINT_LOG_TAG = "打印--FFmpegUtils";


    public static String[] buildFormatArgs(String audioInputPath, String audioOutPath, String audioTgargetFormat, int sampleRate) {
        return new String[] { "-i", audioInputPath, "-ar", "" + sampleRate,  "-f", audioTgargetFormat, audioOutPath };
    }

    public static String[] buildPcmInputArgs(String inputFile, String audioOutPath, int sampleRate, int numberChannels) {
        // s16le, the rate and the channel count describe raw PCM input, which has no header, so
        // they must come before "-i". "-y" overwrites an existing output.
        return new String[] { "-f", "s16le","-ar", "" + sampleRate, "-ac", "" + numberChannels, "-i", inputFile,
                        "-y", audioOutPath };
    }

    public static String[] buildWavClipArgs(String inputFile, String outputFile, int timeTrimEnd) {
        // Seeking the input from zero with "-t" keeps the first timeTrimEnd seconds, written out
        // as 8 kHz mono WAV.
        return new String[] { "-ss", "00:00:00.000","-t", "" + timeTrimEnd, "-i", inputFile, "-f", "wav","-ar", "8000" , "-ac", "1", "-y", outputFile };
    }

    public static String[] buildMonoResampleArgs(String inputFile, String outputFile, int sampleRate) {
        return new String[] { "-i",inputFile, "-ar", "" + sampleRate, "-ac", "1", outputFile};
    }

    public static String[] buildQualityArgs(String inputFile, String outputFile, int quality) {
        return new String[] { "-i",inputFile, "-aq", quality + "", "-ar", "44100",outputFile};
    }

    public static String[] buildConcatArgs(String file1, String file2, String outputFile) {
        // The concat protocol reads both files as one input, and "-acodec copy" skips re-encoding.
        // buildMergeArgs decodes and joins instead.
        return new String[] { "-i","concat:"+ file1 +"|" + file2, "-acodec", "copy", outputFile};
    }

    public static String[] buildTempoArgs(String tempoPitch, String inputFile, String outputFile) {
        return new String[] { "-i",inputFile, "-filter_complex", "[0:a]atempo=" + tempoPitch + "[a]", "-map", "[a]", outputFile };
    }

    public static String[] buildScaleArgs(String inputFile, String outputFile, int width, int height) {
        // Rounds each side down to an even number: 641x359 becomes 640x358.
        width = width / 2 * 2;
        height = height / 2 * 2;
        return new String[] { "-i", inputFile, "-s", width + "x" + height, outputFile };
    }

    public static String[] buildClipArgs(String inputFile, String outputFile, int timeTrimEnd) {
        return new String[] {"-ss", "00:00:00.000", "-t", timeTrimEnd + "", "-i", inputFile, "-ar", "8000", "-ac", "1", "-y", outputFile };
    }

    public static String[] buildReverseAudioArgs(String inputFile, String outputFile) {
        // "-map 0" keeps every stream, with video copied unchanged and audio reversed.
        return new String[] {"-i", inputFile, "-map","0",  "-c:v","copy",  "-af", "areverse", outputFile};
    }

    public static String[] buildVideoEncodeArgs(String inputFile, String outputFile, long videoBitRate) {
        // The output is encoded with libx264 at the requested bitrate.
        return new String[] {"-i", inputFile, "-c:v", "libx264", "-b:v", videoBitRate + "", outputFile };
    }



    public static String[] buildFormatArgs(String src, String dst, String format) {
        return new String[] { "-i", src, "-f", format, dst };
    }

    public static String[] buildCopyClipArgs(String inputFile, String outputFile, String start, String end) {
        // The end argument goes to "-t", a duration counted from start, whereas buildRangeArgs
        // passes its end to "-to", an end position.
        return new String[] { "-ss", start, "-t", end, "-i",inputFile, "-acodec", "copy", outputFile};
    }

    public static String[] buildMonoPanArgs(String inputFile, String outputFile) {
        // The pan filter averages the two channels into one, and "-ac 1" keeps the output mono.
        return new String[] { "-i",inputFile, "-af", "pan=mono|c0=0.5*c0+0.5*c1", "-ac", "1", outputFile};
    }

    public static String[] buildRangeArgs(String inputFile, String outputFile, String start, String end) {
        return new String[] { "-ss", start, "-to", end, "-i",inputFile, outputFile};
    }

    public static String[] buildPassthroughArgs(String inputFile, String outputFile) {
        return new String[] { "-i",inputFile, outputFile};
    }

    public static String[] buildDenoiseArgs(String inputFile, String outputFile) {
        return new String[] { "-i",inputFile, "-af", "hqdn3d", outputFile};
    }

    public static String[] buildMergeArgs(String inputFile, String inputFile2, String outputFile) {
        // Takes the first stream of each input and joins them as n=2 segments with no video and
        // one audio stream, then maps the joined result to the output.
        return new String[] { "-i",inputFile, "-i", inputFile2,  "-filter_complex", "[0:0][1:0]concat=n=2:v=0:a=1[out]", "-map","[out]",  outputFile};
    }

    public static String[] buildReverseVideoArgs(String inputFile, String outputFile) {
        return new String[] { "-i", inputFile, "-vf", "reverse", "-af", "areverse","-preset","superfast" ,  outputFile  };
    }


}
