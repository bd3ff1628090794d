// Stands in for Boxing 1.0's AlbumEntity: one media bucket (album) and the images found in it.
package com.bilibili.boxing.model.entity;

import java.util.ArrayList;
import java.util.List;

public class AlbumEntity {
    public static final String DEFAULT_NAME = "";

    public int mCount;
    public String mBucketId;
    public String mBucketName;
    public List<BaseMedia> mImageList = new ArrayList<>();

    /** The "all media" album. */
    public static AlbumEntity createDefaultAlbum() {
        AlbumEntity album = new AlbumEntity();
        album.mBucketId = DEFAULT_NAME;
        return album;
    }
}
