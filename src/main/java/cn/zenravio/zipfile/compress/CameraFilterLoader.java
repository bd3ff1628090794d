/*
 * Builds a CameraFilter by reflection from the class name held in the cameraFilter attribute of
 * the given TypedArray.
 */
package cn.zenravio.zipfile.compress;

import android.content.res.TypedArray;

import androidx.annotation.NonNull;

public class CameraFilterLoader {
    public CameraFilter filter = null;
    public CameraFilterLoader(@NonNull TypedArray attrs) {
        String filterName = attrs.getString(com.otaliastudios.cameraview.R.styleable.CameraView_cameraFilter);
        try {
            // Any failure falls back to a new ItemName. That covers a missing attribute, an
            // unloadable class, no no-argument constructor, or a class that is not a CameraFilter.
            Class clazz = Class.forName(filterName);
            filter = (CameraFilter)clazz.newInstance();
        } catch (Exception e) {
            filter = new ItemName();
        }
    }
    @NonNull
    public CameraFilter getFilter() {
        return filter;
    }
}
