/*
 * Fills five caller-owned lists with the choices of a filter panel (source, time range, size
 * range, type and sort order), one category per method: images, documents, audio, video and
 * archives. Each method clears all five lists first and then appends new FilterItem objects. As a
 * result, the caller's lists are reset on every call and any earlier selections are dropped. Only
 * the source list depends on the tab position; the other four depend only on which method is
 * called. In every list the first item starts selected, except the type lists, where no item does.
 */
package cn.zenravio.zipfile.compress;

import java.util.List;

/**
 * Fills the option lists (source, time, size, type, sort) of the filter panels.
 * Each option carries a numeric option id.
 */
public class FilterLists {
    /**
     * The five source constants hold 1 to 5, the same literal tab positions the fill methods
     * compare against. FILTER_NONE (0) is tested by none of them, so passing it reaches each
     * method's final else branch; in fillArchiveFilters, which has no else branch, it leaves the
     * source list empty.
     */
    public static final int FILTER_NONE = 0;
    public static final int FILTER_SOURCE_FIVE = 5;
    public static final int FILTER_SOURCE_FOUR = 4;
    public static final int FILTER_SOURCE_ONE = 1;
    public static final int FILTER_SOURCE_THREE = 3;
    public static final int FILTER_SOURCE_TWO = 2;
    public static final int SIZE_RANGE_FOUR = 4;
    public static final int SIZE_RANGE_ONE = 1;
    public static final int SIZE_RANGE_THREE = 3;
    public static final int SIZE_RANGE_TWO = 2;
    /**
     * SORT_BY_SIZE and SORT_MODE_THREE both hold 3, so an equality test on the value cannot tell
     * them apart.
     */
    public static final int SORT_BY_SIZE = 3;
    public static final int SORT_MODE_FIVE = 5;
    public static final int SORT_MODE_FOUR = 4;
    public static final int SORT_MODE_THREE = 3;
    public static final int SORT_ORDER_FOUR = 4;
    public static final int TIME_RANGE_FOUR = 4;
    public static final int TIME_RANGE_ONE = 1;
    public static final int TIME_RANGE_TWO = 2;
    public static final int TYPE_FILTER_ONE = 1;
    public static final int TYPE_FILTER_TWO = 2;

    /**
     * Builds the image panel. Each list must be non-null and support clear and add, and because
     * everything is cleared first, repeated calls with the same lists give the same contents
     * rather than duplicates. For the source list, tab 5 gives four items, tabs 2 and 1 give five
     * each, tabs 4 and 3 give one preselected item, and any other value, such as 0, gives the full
     * eight-item list.
     */
    public static void fillImageFilters(int tabPosition, List<FilterItem> sources, List<FilterItem> times, List<FilterItem> sizes, List<FilterItem> typeFilters, List<FilterItem> sortModes) {
        sources.clear();
        times.clear();
        sizes.clear();
        typeFilters.clear();
        sortModes.clear();
        // Tab 5 yields the same four items, with the same ids, as the first four of the default
        // branch below.
        if (tabPosition == 5) {
            sources.add(new FilterItem("全部", true, 2021021));
            sources.add(new FilterItem("可能需要导出的照片", false, 2021028));
            sources.add(new FilterItem("相册", false, 2021022));
            sources.add(new FilterItem("截图", false, 2021023));
        } else if (tabPosition == 2) {
            sources.add(new FilterItem("全部", true, 2021001));
            sources.add(new FilterItem("聊天", false, 2021002));
            sources.add(new FilterItem("朋友圈", false, 2021004));
            sources.add(new FilterItem("收藏", false, 2021003));
            sources.add(new FilterItem("其他", false, 2021005));
        } else if (tabPosition == 1) {
            sources.add(new FilterItem("全部", true, 2021011));
            sources.add(new FilterItem("聊天", false, 2021012));
            sources.add(new FilterItem("头像", false, 2021013));
            sources.add(new FilterItem("空间", false, 2021014));
            sources.add(new FilterItem("其他", false, 2021015));
        } else if (tabPosition == 4) {
            // Tab 4's single item reuses id 2021021, which the tab 5 and default branches give to
            // their first item, so a handler keyed on that id treats them alike.
            sources.add(new FilterItem("其他", true, 2021021));
        } else if (tabPosition == 3) {
            sources.add(new FilterItem("钉钉", true, 2021026));
        } else {
            sources.add(new FilterItem("全部", true, 2021021));
            sources.add(new FilterItem("可能需要导出的照片", false, 2021028));
            sources.add(new FilterItem("相册", false, 2021022));
            sources.add(new FilterItem("截图", false, 2021023));
            sources.add(new FilterItem("微信", false, 2021025));
            sources.add(new FilterItem("QQ/TIM", false, 2021024));
            sources.add(new FilterItem("钉钉", false, 2021026));
            sources.add(new FilterItem("其他", false, 2021027));
        }
        // The time list has the same six ids, 2022001 to 2022006, in every fill method. Its sixth
        // entry is an ordinary list item, so code that counts or indexes time options sees six
        // entries.
        times.add(new FilterItem("全部", true, 2022001));
        times.add(new FilterItem("7天内", false, 2022002));
        times.add(new FilterItem("1张月", false, 2022003));
        times.add(new FilterItem("1年内", false, 2022004));
        times.add(new FilterItem("自定义", false, 2022005));
        times.add(new FilterItem("确定按钮", false, 2022006));
        // Size id 2021061 is the first, selected entry in all five methods; the size ids after it
        // differ per category (2021062 to 2021065 here).
        sizes.add(new FilterItem("全部", true, 2021061));
        sizes.add(new FilterItem("10KB以下", false, 2021062));
        sizes.add(new FilterItem("10~100KB", false, 2021063));
        sizes.add(new FilterItem("100KB~1M", false, 2021064));
        sizes.add(new FilterItem("1M以上", false, 2021065));
        // Every type filter here is added unselected, so the type list has no selected entry after
        // a fill.
        typeFilters.add(new FilterItem("过滤-表情", false, 2021051));
        typeFilters.add(new FilterItem("过滤-广告", false, 2021052));
        typeFilters.add(new FilterItem("过滤-头像", false, 2021053));
        typeFilters.add(new FilterItem("过滤-图标", false, 2021054));
        typeFilters.add(new FilterItem("过滤-相册已有图片", false, 2021055));
        typeFilters.add(new FilterItem("过滤-动图", false, 2021056));
        // The sort list is identical in all five methods, ids 2023001 to 2023005, with the first
        // entry selected.
        sortModes.add(new FilterItem("智能排序", true, 2023001));
        sortModes.add(new FilterItem("从大到小", false, 2023002));
        sortModes.add(new FilterItem("从小到大", false, 2023003));
        sortModes.add(new FilterItem("从新到旧", false, 2023004));
        sortModes.add(new FilterItem("从旧到新", false, 2023005));
    }

    /**
     * Builds the document panel. Tab 2 gives four sources, tab 1 three, tab 3 two, and any other
     * value six. Size ids 2021066 to 2021069 are shared with fillArchiveFilters. The type list's
     * first entry, 全部, starts unselected like the rest.
     */
    public static void fillDocumentFilters(int tabPosition, List<FilterItem> sources, List<FilterItem> times, List<FilterItem> sizes, List<FilterItem> typeFilters, List<FilterItem> sortModes) {
        sources.clear();
        times.clear();
        sizes.clear();
        typeFilters.clear();
        sortModes.clear();
        if (tabPosition == 2) {
            sources.add(new FilterItem("全部", true, 2021101));
            sources.add(new FilterItem("聊天", false, 2021102));
            sources.add(new FilterItem("收藏", false, 2021103));
            sources.add(new FilterItem("其他", false, 2021104));
        } else if (tabPosition == 1) {
            sources.add(new FilterItem("全部", true, 2021111));
            sources.add(new FilterItem("聊天", false, 2020112));
            sources.add(new FilterItem("其他", false, 2021113));
        } else if (tabPosition == 3) {
            // Tab 3 and the default branch both open with id 2021121 and end with id 2021126, so
            // the two-item list is a subset of the six-item one.
            sources.add(new FilterItem("全部", true, 2021121));
            sources.add(new FilterItem("其他", false, 2021126));
        } else {
            sources.add(new FilterItem("全部", true, 2021121));
            sources.add(new FilterItem("微信", false, 2021122));
            sources.add(new FilterItem("QQ/TIM", false, 2021123));
            sources.add(new FilterItem("收藏", false, 2021124));
            sources.add(new FilterItem("钉钉", false, 2021125));
            sources.add(new FilterItem("其他", false, 2021126));
        }
        times.add(new FilterItem("全部", true, 2022001));
        times.add(new FilterItem("7天内", false, 2022002));
        times.add(new FilterItem("1个月", false, 2022003));
        times.add(new FilterItem("1年内", false, 2022004));
        times.add(new FilterItem("自定义", false, 2022005));
        times.add(new FilterItem("确定按钮", false, 2022006));
        sizes.add(new FilterItem("全部", true, 2021061));
        sizes.add(new FilterItem("1M以内", false, 2021066));
        sizes.add(new FilterItem("1M-5M", false, 2021067));
        sizes.add(new FilterItem("5M-10M", false, 2021068));
        sizes.add(new FilterItem("10M以上", false, 2021069));
        typeFilters.add(new FilterItem("全部", false, 2024001));
        typeFilters.add(new FilterItem("Word", false, 2024002));
        typeFilters.add(new FilterItem("Excel", false, 2024003));
        typeFilters.add(new FilterItem("PPT", false, 2024004));
        typeFilters.add(new FilterItem("PDF", false, 2024005));
        typeFilters.add(new FilterItem("TXT", false, 2024006));
        sortModes.add(new FilterItem("智能排序", true, 2023001));
        sortModes.add(new FilterItem("从大到小", false, 2023002));
        sortModes.add(new FilterItem("从小到大", false, 2023003));
        sortModes.add(new FilterItem("从新到旧", false, 2023004));
        sortModes.add(new FilterItem("从旧到新", false, 2023005));
    }

    /**
     * Builds the audio panel. Tab 2 gives four sources, tab 1 three, tab 4 one, and any other
     * value five. Its size list has four entries, ending with id 2021069, the same last size id as
     * documents and archives; type ids run from 2025001 to 2025006.
     */
    public static void fillAudioFilters(int tabPosition, List<FilterItem> sources, List<FilterItem> times, List<FilterItem> sizes, List<FilterItem> typeFilters, List<FilterItem> sortModes) {
        sources.clear();
        times.clear();
        sizes.clear();
        typeFilters.clear();
        sortModes.clear();
        if (tabPosition == 2) {
            sources.add(new FilterItem("全部", true, 2021161));
            sources.add(new FilterItem("聊天", false, 2021162));
            sources.add(new FilterItem("收藏", false, 2021163));
            sources.add(new FilterItem("其他", false, 2021164));
        } else if (tabPosition == 1) {
            sources.add(new FilterItem("全部", true, 2021171));
            sources.add(new FilterItem("聊天", false, 2020172));
            sources.add(new FilterItem("其他", false, 2021173));
        } else if (tabPosition == 4) {
            sources.add(new FilterItem("全部", true, 2021181));
        } else {
            // The default branch lists ids out of numeric order (2021184 before 2021183 and
            // 2021182), so list position and id do not correspond; look items up by id.
            sources.add(new FilterItem("全部", true, 2021181));
            sources.add(new FilterItem("录音机", false, 2021184));
            sources.add(new FilterItem("QQ/TIM", false, 2021183));
            sources.add(new FilterItem("微信", false, 2021182));
            sources.add(new FilterItem("其他", false, 2021185));
        }
        times.add(new FilterItem("全部", true, 2022001));
        times.add(new FilterItem("7天内", false, 2022002));
        times.add(new FilterItem("1个月", false, 2022003));
        times.add(new FilterItem("1年内", false, 2022004));
        times.add(new FilterItem("自定义", false, 2022005));
        times.add(new FilterItem("确定按钮", false, 2022006));
        sizes.add(new FilterItem("全部", true, 2021061));
        sizes.add(new FilterItem("3M以内", false, 2021070));
        sizes.add(new FilterItem("3M~10M", false, 2021071));
        sizes.add(new FilterItem("10M以上", false, 2021069));
        typeFilters.add(new FilterItem("全部", false, 2025001));
        typeFilters.add(new FilterItem("MP3", false, 2025002));
        typeFilters.add(new FilterItem("WAV", false, 2025003));
        typeFilters.add(new FilterItem("M4A", false, 2025004));
        typeFilters.add(new FilterItem("AAC", false, 2025005));
        typeFilters.add(new FilterItem("AMR", false, 2025006));
        sortModes.add(new FilterItem("智能排序", true, 2023001));
        sortModes.add(new FilterItem("从大到小", false, 2023002));
        sortModes.add(new FilterItem("从小到大", false, 2023003));
        sortModes.add(new FilterItem("从新到旧", false, 2023004));
        sortModes.add(new FilterItem("从旧到新", false, 2023005));
    }

    /**
     * Builds the video panel. Tab 2 gives five sources, tab 1 four, and any other value (including
     * 3, 4 and 5) the six-item default. Size ids 2021072 to 2021074 appear only here. Type ids
     * 2026001 to 2026006 are also used by fillArchiveFilters, so an id alone does not tell a video
     * type from an archive type.
     */
    public static void fillVideoFilters(int tabPosition, List<FilterItem> sources, List<FilterItem> times, List<FilterItem> sizes, List<FilterItem> typeFilters, List<FilterItem> sortModes) {
        sources.clear();
        times.clear();
        sizes.clear();
        typeFilters.clear();
        sortModes.clear();
        if (tabPosition == 2) {
            sources.add(new FilterItem("全部", true, 2021131));
            sources.add(new FilterItem("聊天", false, 2021132));
            sources.add(new FilterItem("朋友圈", false, 2021133));
            sources.add(new FilterItem("收藏", false, 2021134));
            sources.add(new FilterItem("其他", false, 2021135));
        } else if (tabPosition == 1) {
            sources.add(new FilterItem("全部", true, 2021141));
            sources.add(new FilterItem("聊天", false, 2021142));
            sources.add(new FilterItem("空间", false, 2021143));
            sources.add(new FilterItem("其他", false, 2021144));
        } else {
            sources.add(new FilterItem("全部", true, 2021151));
            sources.add(new FilterItem("微信", false, 2021152));
            sources.add(new FilterItem("QQ/TIM", false, 2021153));
            sources.add(new FilterItem("收藏", false, 2021154));
            sources.add(new FilterItem("钉钉", false, 2021155));
            sources.add(new FilterItem("其他", false, 2021156));
        }
        times.add(new FilterItem("全部", true, 2022001));
        times.add(new FilterItem("7天内", false, 2022002));
        times.add(new FilterItem("1个月", false, 2022003));
        times.add(new FilterItem("1年内", false, 2022004));
        times.add(new FilterItem("自定义", false, 2022005));
        times.add(new FilterItem("确定按钮", false, 2022006));
        sizes.add(new FilterItem("全部", true, 2021061));
        sizes.add(new FilterItem("5M以内", false, 2021072));
        sizes.add(new FilterItem("5M~20M", false, 2021073));
        sizes.add(new FilterItem("20M以上", false, 2021074));
        typeFilters.add(new FilterItem("全部", false, 2026001));
        typeFilters.add(new FilterItem("MP4", false, 2026002));
        typeFilters.add(new FilterItem("AVI", false, 2026003));
        typeFilters.add(new FilterItem("FLV", false, 2026004));
        typeFilters.add(new FilterItem("WMV", false, 2026005));
        typeFilters.add(new FilterItem("MOV", false, 2026006));
        sortModes.add(new FilterItem("智能排序", true, 2023001));
        sortModes.add(new FilterItem("从大到小", false, 2023002));
        sortModes.add(new FilterItem("从小到大", false, 2023003));
        sortModes.add(new FilterItem("从新到旧", false, 2023004));
        sortModes.add(new FilterItem("从旧到新", false, 2023005));
    }

    /**
     * Builds the archive panel. Only tab 4 adds anything to the source list. For every other tab
     * position the list stays empty after the clear, so callers must handle a zero-length source
     * list.
     */
    public static void fillArchiveFilters(int tabPosition, List<FilterItem> sources, List<FilterItem> times, List<FilterItem> sizes, List<FilterItem> typeFilters, List<FilterItem> sortModes) {
        sources.clear();
        times.clear();
        sizes.clear();
        typeFilters.clear();
        sortModes.clear();
        if (tabPosition == 4) {
            sources.add(new FilterItem("全部", true, 2021191));
            sources.add(new FilterItem("微信", false, 2021192));
            sources.add(new FilterItem("QQ/TIM", false, 2021193));
            sources.add(new FilterItem("钉钉", false, 2021194));
            sources.add(new FilterItem("其他", false, 2021195));
        }
        times.add(new FilterItem("全部", true, 2022001));
        times.add(new FilterItem("7天内", false, 2022002));
        times.add(new FilterItem("1个月", false, 2022003));
        times.add(new FilterItem("1年内", false, 2022004));
        times.add(new FilterItem("自定义", false, 2022005));
        times.add(new FilterItem("确定按钮", false, 2022006));
        sizes.add(new FilterItem("全部", true, 2021061));
        sizes.add(new FilterItem("1M以内", false, 2021066));
        sizes.add(new FilterItem("1M-5M", false, 2021067));
        sizes.add(new FilterItem("5M-10M", false, 2021068));
        sizes.add(new FilterItem("10M以上", false, 2021069));
        // These ids repeat the video type ids but not in list order: RAR carries 2026005 and sits
        // before 7Z (2026003) and TAR (2026004).
        typeFilters.add(new FilterItem("全部", false, 2026001));
        typeFilters.add(new FilterItem("ZIP", false, 2026002));
        typeFilters.add(new FilterItem("RAR", false, 2026005));
        typeFilters.add(new FilterItem("7Z", false, 2026003));
        typeFilters.add(new FilterItem("TAR", false, 2026004));
        typeFilters.add(new FilterItem("其他", false, 2026006));
        sortModes.add(new FilterItem("智能排序", true, 2023001));
        sortModes.add(new FilterItem("从大到小", false, 2023002));
        sortModes.add(new FilterItem("从小到大", false, 2023003));
        sortModes.add(new FilterItem("从新到旧", false, 2023004));
        sortModes.add(new FilterItem("从旧到新", false, 2023005));
    }
}
