package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

/**
 * The files of one day: a header bean naming the date and the day's files.
 */
public class DateGroup {
    private final ExpandableItem<FileBean, FileBean> groupItem;

    public DateGroup(FileBean header, List<FileBean> files, boolean expanded) {
        // Header and children are both FileBean; the header is the day's date row.
        groupItem = new ExpandableItem<>(header, files, expanded);
    }

    public ExpandableItem<FileBean, FileBean> getGroupItem() {
        return groupItem;
    }

    public FileBean getGroupBean() {
        // The header bean, not one of the files.
        return groupItem.getData();
    }
}
