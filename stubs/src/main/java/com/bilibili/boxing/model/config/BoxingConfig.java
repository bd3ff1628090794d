// Stands in for Boxing 1.0's BoxingConfig: the media picker's settings (only the type is used).
package com.bilibili.boxing.model.config;

public class BoxingConfig {
}
