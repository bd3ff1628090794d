/*
 * Holds audio encoding settings such as channel count, sample rate, MIME type, codec name and
 * profile, and derives data rate, bit rate, buffer size and a channel mask from them; copy
 * duplicates only the mutable settings.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

public class AudioConfig {
    public int profile;

    public int channelCount = 1;
    public final int bytesPerSample = 2;
    public final int bitDepthBytes = bytesPerSample;
    public String mimeType = "audio/mp4a-latm";
    public int sampleRate = 44100;
    /**
     * Computed once when the object is built, from the initial 44100: 44100 * 2 = 88200 bytes per
     * second per channel; later changes to sampleRate do not change it.
     */
    public final int byteRate = sampleRate * bytesPerSample;
    public String codecName;

    /**
     * Mono returns 16 and stereo returns 12; any other channel count throws.
     */
    public int getChannelMask() {
        int channelCount = this.channelCount;
        if (channelCount == 1) {
            return 16;
        }
        if (channelCount == 2) {
            return 12;
        }
        throw new RuntimeException("Invalid number of channels: " + this.channelCount);
    }

    public int getBitRate() {
        return getDataRate() * 8;
    }

    /**
     * For stereo, 88200 * 2 = 176400 bytes per second, so getBitRate gives 1411200.
     */
    public int getDataRate() {
        return this.byteRate * this.channelCount;
    }

    public int getEnqueueTimeoutMs() {
        return 500;
    }

    public int getDequeueTimeoutMs() {
        return 50;
    }

    public int getBufferSize() {
        return this.channelCount * 1024;
    }


    @NonNull
    public AudioConfig copy() {
        AudioConfig audioConfig = new AudioConfig();
        audioConfig.profile = this.profile;
        audioConfig.channelCount = this.channelCount;
        audioConfig.codecName = this.codecName;
        audioConfig.mimeType = this.mimeType;
        audioConfig.sampleRate = this.sampleRate;
        return audioConfig;
    }
}
