/*
 * Holds the result of compressing one image: output path, file sizes before and after, and pixel
 * width and height. Implements Parcelable so it can be passed through a Parcel. writeToParcel, the
 * Parcel constructor and readFromParcel must all use the same field order: the path string, then
 * two longs, then two ints.
 */
package cn.misatix.imagetotext.module_pic_compress.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CompressResult implements Parcelable {
    /**
     * 压缩后的图片地址
     */
    public String resultPath;
    /**
     * 原始文件大小
     */
    public long compressBeforeSize;
    /**
     * 压缩后文件大小
     */
    public long compressAfterSize;
    /**
     * 图片宽度
     */
    public int width;
    /**
     * 图片高度
     */
    public int height;

    /**
     * Leaves the path null and every number at zero, to be filled through the setters or
     * readFromParcel.
     */
    public CompressResult() {

    }

    public CompressResult(String resultPath, long compressBeforeSize, long compressAfterSize, int width, int height) {
        this.resultPath = resultPath;
        this.compressBeforeSize = compressBeforeSize;
        this.compressAfterSize = compressAfterSize;
        this.width = width;
        this.height = height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getCompressAfterSize() {
        return compressAfterSize;
    }

    public long getCompressBeforeSize() {
        return compressBeforeSize;
    }

    public int getHeight() {
        return height;
    }

    public String getResultPath() {
        return resultPath;
    }

    public int getWidth() {
        return width;
    }

    public void setCompressAfterSize(long compressAfterSize) {
        this.compressAfterSize = compressAfterSize;
    }

    public void setCompressBeforeSize(long compressBeforeSize) {
        this.compressBeforeSize = compressBeforeSize;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "CompressResult{" +
                "resultPath='" + resultPath + '\'' +
                ", compressBeforeSize=" + compressBeforeSize +
                ", compressAfterSize=" + compressAfterSize +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes; since both sizes are longs, swapping those
     * two reads would silently exchange the before and after values.
     */
    public CompressResult(Parcel in) {
        resultPath = in.readString();
        compressBeforeSize = in.readLong();
        compressAfterSize = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * The framework uses this static CREATOR to rebuild instances; single objects come from the
     * Parcel constructor and arrays are created empty.
     */
    public static final Creator<CompressResult> CREATOR = new Creator<CompressResult>() {
        @Override
        public CompressResult createFromParcel(Parcel in) {
            return new CompressResult(in);
        }

        @Override
        public CompressResult[] newArray(int size) {
            return new CompressResult[size];
        }
    };



    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so a null resultPath survives the
        // round trip.
        dest.writeString(this.resultPath);
        dest.writeLong(this.compressBeforeSize);
        dest.writeLong(this.compressAfterSize);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Uses the same field order as the Parcel constructor but refills this existing object instead
     * of creating a new one.
     */
    public void readFromParcel(Parcel source) {
        this.resultPath = source.readString();
        this.compressBeforeSize = source.readLong();
        this.compressAfterSize = source.readLong();
        this.width = source.readInt();
        this.height = source.readInt();
    }
}
