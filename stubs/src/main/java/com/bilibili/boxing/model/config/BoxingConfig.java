// Stands in for Boxing 1.0's BoxingConfig: the media picker's settings (here: whether GIFs are
// listed).
package com.bilibili.boxing.model.config;

public class BoxingConfig {
    private boolean needGif;

    public boolean isNeedGif() {
        return needGif;
    }
}
