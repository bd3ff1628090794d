/*
 * Holds one scanned file entry for a multi-type list: path, head and tail offsets, dimensions,
 * size, type and suffix, plus UI state such as selection and position. getItemType lets the
 * adapter choose a row layout from the ITEMTYPE constants. Two entries count as equal when they
 * have the same path and head offset, so hash-based collections keep only one entry for the same
 * location in the same file. The class is Serializable, so it can be passed along whole.
 */
package cn.misatix.data.recover.core.recover.entity;

import androidx.annotation.Nullable;

import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ImageInfo implements MultiItemEntity, Serializable {
    /**
     * These are the values intended for itemType; setItemType does not enforce them, and the field
     * defaults to 0, which matches none of them.
     */
    public static final int ITEMTYPE_IMG = 1;
    public static final int ITEMTYPE_TIME = 2;
    public static final int ITEMTYPE_TITLE = 3;
    private int cache;
    /**
     * 文件创建时间
     */
    private long createTime;
    private int itemType;
    private long id;
    /**
     * 文件地址
     */
    private String imgPath = "";
    /***
     * 文件头指针
     */
    private long headIndex;
    /**
     *文件尾指针
     */
    private long tailIndex;
    /**
     * 文件宽度
     */
    private long imgWidth;
    /**
     *文件高度
     */
    private long imgHeight;
    /**
     * 文件大小
     */
    private long imgSize;
    /**
     * 文件大小格式化字符串
     */
    private String imgSizeStr = "";
    /**
     * 图片类型
     */
    private ImageType imageType = ImageType.UNKNOWN;
    private ImageSuffix imageSuffix = ImageSuffix.UNKNOWN;
    private boolean select;
    private int position;
    /**
     * Starts as false and changes only through setPrice.
     */
    private boolean price = false;

    /**
     * Compares only imgPath and headIndex, so size, selection, type and position are ignored;
     * imgPath must be non-null on this object, because equals is called on it directly.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ImageInfo) {
            ImageInfo imageInfo = (ImageInfo) obj;
            return this.imgPath.equals(imageInfo.imgPath) && this.headIndex == imageInfo.headIndex;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries give equal hashes; headIndex is
        // folded the way Long.hashCode does it, so 4294967297 (2^32 + 1) gives 1 ^ 1 = 0 for its
        // part.
        return 31 * this.imgPath.hashCode() + (int) (this.headIndex ^ (this.headIndex >>> 32));
    }

    public int getCache() {
        return this.cache;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getHeadIndex() {
        return this.headIndex;
    }

    public long getId() {
        return this.id;
    }

    public ImageSuffix getImageSuffix() {
        return this.imageSuffix;
    }

    public ImageType getImageType() {
        return this.imageType;
    }

    public long getImgHeight() {
        return this.imgHeight;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    public long getImgSize() {
        return this.imgSize;
    }

    public String getImgSizeStr() {
        return this.imgSizeStr;
    }

    public long getImgWidth() {
        return this.imgWidth;
    }

    public int getPosition() {
        return this.position;
    }

    public long getTailIndex() {
        return this.tailIndex;
    }

    public boolean isPrice() {
        return this.price;
    }

    public boolean isSelect() {
        return this.select;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHeadIndex(long headIndex) {
        this.headIndex = headIndex;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageSuffix(ImageSuffix imageSuffix) {
        this.imageSuffix = imageSuffix;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public void setImgHeight(long imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgSize(long imgSize) {
        this.imgSize = imgSize;
    }

    public void setImgSizeStr(String imgSizeStr) {
        this.imgSizeStr = imgSizeStr;
    }

    public void setImgWidth(long imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrice(boolean price) {
        this.price = price;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTailIndex(long tailIndex) {
        this.tailIndex = tailIndex;
    }

    @Override
    public String toString() {
        // createTime, itemType, picNum and name are left out of this text.
        return "ImageInfo{id=" + this.id + ", imgPath='" + this.imgPath + "', headIndex=" + this.headIndex + ", tailIndex=" + this.tailIndex + ", imgWidth=" + this.imgWidth + ", imgHeight=" + this.imgHeight + ", imgSize=" + this.imgSize + ", imgSizeStr='" + this.imgSizeStr + "', imageType=" + this.imageType + ", imageSuffix=" + this.imageSuffix + ", select=" + this.select + ", position=" + this.position + ", price=" + this.price + ", cache=" + this.cache + "}";
    }

    /**
     * Returns whatever setItemType last stored, or 0 if it was never called.
     */
    @Override // com.chad.library.adapter.base.entity.MultiItemEntity
    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    /**
     * picNum and name play no part in equals, hashCode or toString.
     */
    private int picNum;
    private String name;
    public int getPicNum() {
        return this.picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
