// Stands in for Boxing 1.0's ImageMedia, an image file.
package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

public class ImageMedia extends BaseMedia {
    public ImageMedia(String id, String imagePath) {
        super(id, imagePath);
    }
}
