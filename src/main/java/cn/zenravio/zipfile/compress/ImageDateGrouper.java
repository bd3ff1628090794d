/*
 * Prepares image lists for a date-grouped display. sortByCreateTime orders records newest first
 * through compareByCreateTime. groupByDate then walks the sorted list and inserts a header record
 * of type ITEMTYPE_TIME before each run of items that share the same formatted creation date.
 * Because groupByDate only compares each item with the one before it, unsorted input can give a
 * second header for a date that reappears later.
 */
package cn.zenravio.zipfile.compress;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageDateGrouper {

    /**
     * 按日期分组图片，并返回包含日期分隔符的数据列表
     *
     * @param originalData 原始数据列表
     * @return 包含日期分隔符的数据列表
     */
    public static List<ImageInfo> groupByDate(List<ImageInfo> originalData) {
        List<ImageInfo> resultList = new ArrayList<>();
        if (ListUtils.isEmpty(originalData)) {
            return resultList;
        }

        // Starts as null so the first item never equals it and always gets a header; for dates A,
        // A, B the result is header A, item, item, header B, item.
        String currentDate = null;

        for (int i = 0; i < originalData.size(); i++) {
            ImageInfo item = originalData.get(i);
            String itemDate = DateFormatter.formatDate(item.getCreateTime());

            // 如果是新的日期，添加日期分隔符
            if (!itemDate.equals(currentDate)) {
                resultList.add(createDateHeader(itemDate));
                currentDate = itemDate;
            }

            // 添加图片项
            resultList.add(item);
        }
        return resultList;
    }

    /**
     * 创建日期头部
     *
     * @param date 日期文本
     * @return 头部项对象
     */
    public static ImageInfo createDateHeader(String date) {
        ImageInfo header = new ImageInfo();
        header.setName(date);
        header.setItemType(ImageInfo.ITEMTYPE_TIME);
        return header;
    }

    /**
     * 按拍摄时间降序比较
     *
     * @param o1 第一张图片
     * @param o2 第二张图片
     * @return 比较结果
     */
    public static int compareByCreateTime(ImageInfo o1, ImageInfo o2) {
        // Uses explicit comparisons rather than subtracting the times, which could overflow; the
        // larger time sorts first.
        if (o1.getCreateTime() > o2.getCreateTime()) {
            return -1;
        } else if (o1.getCreateTime() < o2.getCreateTime()) {
            return 1;
        }
        return 0;
    }

    /**
     * 按照 createTime 降序排序图片列表
     *
     * @param originalData 原始图片列表
     */
    public static void sortByCreateTime(List<ImageInfo> originalData) {
        Collections.sort(originalData, (o1, o2) -> compareByCreateTime(o1, o2));
    }
}
