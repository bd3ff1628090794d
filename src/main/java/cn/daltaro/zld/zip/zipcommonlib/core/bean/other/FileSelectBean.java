/*
 * Pairs a File with a selected flag and carries the pair across Android Parcels. Equality and
 * hashing rest on the file's absolute path alone, so two beans for one path are equal whatever
 * their selected flags.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.File;

public class FileSelectBean implements Parcelable {

    private File file;
    private boolean isSelected;

    public FileSelectBean() {
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FileSelectBean)) return false;
        File other = ((FileSelectBean) obj).getFile();
        // If either file is null, the beans are equal only when both are.
        if (file == null || other == null) return file == other;
        return file.getAbsolutePath().equals(other.getAbsolutePath());
    }

    @Override
    public int hashCode() {
        // Uses the same absolute path that equals compares, so equal beans hash alike. Changing
        // file while the bean is in a hash set or map leaves it filed under its old hash.
        return file == null ? 0 : file.getAbsolutePath().hashCode();
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void readFromParcel(Parcel source) {
        // Reads in the order writeToParcel writes: the file first, then one byte, where any
        // nonzero byte means selected.
        file = (File) source.readSerializable();
        isSelected = source.readByte() != 0;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(file);
        parcel.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public FileSelectBean(Parcel in) {
        this.file = (File) in.readSerializable();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<FileSelectBean> CREATOR = new Creator<FileSelectBean>() {
        @Override
        public FileSelectBean createFromParcel(Parcel source) {
            return new FileSelectBean(source);
        }

        @Override
        public FileSelectBean[] newArray(int size) {
            return new FileSelectBean[size];
        }
    };
}
