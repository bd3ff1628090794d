// Stands in for Boxing 1.0's BaseMedia: one media file by its MediaStore id and path.
package com.bilibili.boxing.model.entity;

public abstract class BaseMedia {
    protected String mId;
    protected String mPath;

    public BaseMedia(String id, String path) {
        mId = id;
        mPath = path;
    }
}
