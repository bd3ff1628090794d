// Stands in for Boxing 1.0's BoxingCropOption, the settings of an image crop.
package com.bilibili.boxing.model.config;

public class BoxingCropOption {
}
