/*
 * Drives an image-recovery screen: it narrows and sorts ImageInfo lists by format, size, time and
 * path rules, and shares, zips, recovers, exports, moves, copies and deletes chosen images,
 * reporting each outcome to the attached view. Every action wraps its work in an RxJava Observable
 * composed with RxTransformers.ioToMain(), registers it through addSubscribe, and turns the
 * results into view calls inside a BaseObserver. The three filter entry points first copy their
 * criteria into fields that the pass* predicates read, and the filterAndSort helpers fill
 * filterPaths before those predicates run. Entries of type IMAGECACHE are written out with
 * RecoverFileUtils.saveCacheImage before they are shared, zipped or recovered.
 */
package cn.misatix.data.recover.core.mvp.reccover.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.zenravio.zipfile.compress.ImageEvent;
import cn.zenravio.zipfile.compress.PathRules;
import cn.zenravio.zipfile.compress.BaseObserver;
import cn.zenravio.zipfile.compress.TempFiles;
import com.tbruyelle.rxpermissions2.Permission;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.ShareUtils;
import cn.zenravio.zipfile.compress.AndroidDataWarnDialog;
import cn.zenravio.zipfile.compress.BasePresenter;
import io.reactivex.Observable;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.RxTransformers;
import io.reactivex.ObservableEmitter;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.PermissionCatalog;
import cn.zenravio.zipfile.compress.ZipUtils;
import cn.zenravio.zipfile.compress.DocumentFileUtils;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.FileTypeUtils;
import cn.zenravio.zipfile.compress.FileTaskUtils;
import cn.zenravio.zipfile.compress.FileUtils3;
import cn.zenravio.zipfile.compress.RecoverFileUtils;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.FileUtils4;
import io.reactivex.android.schedulers.AndroidSchedulers;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.utils.FileDirUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

public class PhotoPresenter extends BasePresenter<ImageRecoverContract.Presenter> implements ImageRecoverContract.View2 {
    /**
     * Path fragments matched with String.contains against an image's absolute path;
     * filterAndSortByScan loads this list into filterPaths when fromFilter is 10. Entries without
     * a leading slash can also match inside a longer directory name, and a repeated entry changes
     * nothing because a single match is enough.
     */
    public static String[] avatarPaths = {"/head/", "/MobileQQ/head/", "/Tencent/Tim/portrait/FHDAvatar/",
            "/Tencent/QQmail/emailIcon/", "/Tencent/Tim/QQmail/emailIcon/", "Tencent/Tim/QQmail/nickIcon/",
            "/qzone/avatar/", "Tencent/Tim/QQmail/nickIcon/", "/Tencent/Tim/head/_hd/", "/qzone/head_drop_operaion/",
            "/qzone/imageV2/"};
    /**
     * The same fragments as avatarPaths plus two broader ones, one of them for chat pictures.
     * filterAndSortByScan loads this list when fromFilter is 2 and sourceType is 1, and
     * passesSourceTypeFilter then drops every path that contains any of them.
     */
    public static String[] avatarAndChatPaths = {"/head/", "/MobileQQ/head/", "/Tencent/Tim/portrait/FHDAvatar/",
            "/Tencent/QQmail/emailIcon/", "/Tencent/Tim/QQmail/emailIcon/", "Tencent/Tim/QQmail/nickIcon/",
            "/qzone/avatar/", "Tencent/Tim/QQmail/nickIcon/", "/Tencent/Tim/head/_hd/", "/qzone/head_drop_operaion/",
            "/qzone/imageV2/", "/chatpic/", "/qzone/"};
    public boolean addTitle;
    /**
     * Format chosen for passesFormatFilter: "全部" accepts every image, "jpg" and "png" are also
     * checked against the decoded ImageSuffix, and any other value is compared with the file
     * extension. It starts null, so a filter entry point must set it before any predicate that
     * calls equals on it runs.
     */
    public String formatFilter;
    /**
     * Largest size first, for sort value 0. The explicit comparisons keep the sign right for any
     * pair of long sizes, which subtracting and casting to int would not.
     */
    public Comparator<ImageInfo> sizeDescComparator = (o1, o2) -> {
        if (o1.getImgSize() > o2.getImgSize()) {
            return -1;
        } else if (o1.getImgSize() < o2.getImgSize()) {
            return 1;
        }
        return 0;
    };
    /**
     * Smallest size first, for sort value 1; equal sizes return 0, so Collections.sort, being
     * stable, keeps their filtered order.
     */
    public Comparator<ImageInfo> sizeAscComparator = (o1, o2) -> {
        if (o1.getImgSize() > o2.getImgSize()) {
            return 1;
        } else if (o1.getImgSize() < o2.getImgSize()) {
            return -1;
        }
        return 0;
    };
    /**
     * Newest first by ImageInfo's createTime, for sort value 2. The time filter tests the file's
     * lastModified instead, so an image passes the filter on one timestamp and is ordered by
     * another.
     */
    public Comparator<ImageInfo> timeDescComparator = (o1, o2) -> {
        if (o1.getCreateTime() > o2.getCreateTime()) {
            return -1;
        } else if (o1.getCreateTime() < o2.getCreateTime()) {
            return 1;
        }
        return 0;
    };
    /**
     * Oldest first by createTime, for sort value 3; ties keep their filtered order.
     */
    public Comparator<ImageInfo> timeAscComparator = (o1, o2) -> {
        if (o1.getCreateTime() > o2.getCreateTime()) {
            return 1;
        } else if (o1.getCreateTime() < o2.getCreateTime()) {
            return -1;
        }
        return 0;
    };
    public boolean showGallery = true;
    /**
     * 时间跨度最小值
     */
    public long timeMin = 0L;
    /**
     * 时间跨度最大值
     */
    public long timeMax = System.currentTimeMillis();
    /**
     * 最小
     */
    public long sizeMin = 0;

    /**
     * 最大
     */
    public long sizeMax = -1;

    /**
     * Selects the branch taken by passesSourceTypeFilter and passesFilterPaths: 0 accepts every
     * image, the other handled values pick fixed fragments or the contents of filterPaths, and
     * values outside the handled cases reject everything.
     */
    public int fromFilter = 0;
    /**
     * Read only by passesSourceTypeFilter for fromFilter 1 and 2: with 1 a path must contain a
     * fragment, with 2 the test is inverted, as traced there.
     */
    public int sourceType = 0;
    /**
     * When true, passesEmojiFilter drops paths under its fixed list of directory fragments; when
     * false, every image passes that check. The five flags below work the same way, each with its
     * own list.
     */
    public boolean emojiFilter = false;
    public boolean gifFilter = false;
    public boolean adFilter = false;
    public boolean iconFilter = false;
    public boolean headFilter = false;
    public boolean picAlbumFilter = false;
    /**
     * Fragments read by passesSourceTypeFilter and passesFilterPaths. filterAndSortByFilter and
     * filterAndSortByScan replace it on every run, sometimes with a fixed-size list from
     * Arrays.asList, so nothing may add to it after those helpers have run.
     */
    public List<String> filterPaths = new ArrayList<>();

    /**
     * 根据条件筛选文件
     */
    public void filterImages(List<ImageInfo> list, int sort, long timeMin, long timeMax, long sizeMin, long sizeMax, String formatFilter,
                             boolean showGallery, boolean addTitle, int from) {
        // The criteria must land in fields first, because passesAllFilters, called from the mapped
        // step, reads fields and not parameters. sourceType and the six exclusion flags are not
        // reset here, so values left by an earlier filterImagesWithFlags call still apply.
        this.timeMin = timeMin;
        this.timeMax = timeMax;
        this.sizeMin = sizeMin;
        this.sizeMax = sizeMax;
        this.formatFilter = formatFilter;
        this.fromFilter = from;
        this.showGallery = showGallery;
        this.addTitle = addTitle;
        // The loading state is cleared through onDeleteFinished in both callbacks, so the chain
        // hides it on success and on failure.
        view.showFilterLoading();
        // The list itself is the single item; filterAndSortByType walks the list captured here,
        // which is the same object the map step receives, and returns a new filtered and sorted
        // list.
        addSubscribe(Observable.just(list).map(images -> filterAndSortByType(list, sort, images)).compose(RxTransformers.ioToMain()).subscribeWith(new BaseObserver<List<ImageInfo>>(view) {
            @Override
            public void onNext(List<ImageInfo> adata) {
                view.onDeleteFinished();
                // The filtered list goes to unselectImages whether it is empty or not.
                view.unselectImages(adata);
            }

            @Override
            public void onError(Throwable e) {
                // Errors from the predicates, such as a null formatFilter or a null image path
                // passed to new File, end here with a toast instead of a result.
                view.onDeleteFinished();
                view.showToast("筛选异常");
                e.printStackTrace();
            }
        }));
    }

    /**
     * Same flow as filterImages, but each image goes through passesSelectionFilter, whose path
     * test uses the filterPaths list that filterAndSortByFilter picks from the from value.
     */
    public void filterImagesByType(List<ImageInfo> list, int sort, long timeMin, long timeMax, long sizeMin, long sizeMax, String formatFilter,
                                   boolean showGallery, boolean addTitle, int from) {
        this.timeMin = timeMin;
        this.timeMax = timeMax;
        this.sizeMin = sizeMin;
        this.sizeMax = sizeMax;
        this.formatFilter = formatFilter;
        this.fromFilter = from;
        this.showGallery = showGallery;
        this.addTitle = addTitle;
        view.showFilterLoading();
        // from acts twice: as the field fromFilter read by passesFilterPaths, and as the index
        // that chooses which lists fill filterPaths.
        addSubscribe(Observable.just(list).map(images -> filterAndSortByFilter(from, list, sort, images)).compose(RxTransformers.ioToMain()).subscribeWith(new BaseObserver<List<ImageInfo>>(view) {
            @Override
            public void onNext(List<ImageInfo> adata) {
                view.onDeleteFinished();
                view.unselectImages(adata);
            }

            @Override
            public void onError(Throwable e) {
                view.onDeleteFinished();
                view.showToast("筛选异常");
                e.printStackTrace();
            }
        }));
    }

    /**
     * The fullest entry point: besides the shared criteria it stores sourceType and the six
     * exclusion flags, then runs passesAllFilters through filterAndSortByScan, which rebuilds
     * filterPaths from from and srcType.
     */
    public void filterImagesWithFlags(List<ImageInfo> list, int sort, long timeMin, long timeMax, long sizeMin, long sizeMax, String formatFilter,
                                      boolean showGallery, boolean addTitle, int from, int srcType,
                                      boolean emojiFilter, boolean gifFilter, boolean adFilter, boolean iconFilter, boolean headFilter, boolean picAlbumFilter) {
        this.timeMin = timeMin;
        this.timeMax = timeMax;
        this.sizeMin = sizeMin;
        this.sizeMax = sizeMax;
        this.formatFilter = formatFilter;
        this.fromFilter = from;
        this.showGallery = showGallery;
        this.sourceType = srcType;
        this.addTitle = addTitle;
        this.emojiFilter = emojiFilter;
        this.gifFilter = gifFilter;
        this.adFilter = adFilter;
        this.iconFilter = iconFilter;
        this.headFilter = headFilter;
        this.picAlbumFilter = picAlbumFilter;

        view.showFilterLoading();

        // filterAndSortByScan receives from and srcType as arguments as well; they equal the
        // fields just stored.
        addSubscribe(Observable.just(list).map(images -> filterAndSortByScan(from, srcType, list, sort, images)).compose(RxTransformers.ioToMain()).subscribeWith(new BaseObserver<List<ImageInfo>>(view) {
            @Override
            public void onNext(List<ImageInfo> adata) {
                view.onDeleteFinished();
                view.unselectImages(adata);
            }

            @Override
            public void onError(Throwable e) {
                view.onDeleteFinished();
                view.showToast("筛选异常");
                e.printStackTrace();
            }
        }));
    }

    /**
     * Combined predicate for filterAndSortByScan: every check must accept, and && stops at the
     * first rejection, so later checks run only for images that passed the earlier ones.
     */
    public final boolean passesAllFilters(ImageInfo info) {
        // A null entry is rejected rather than letting new File throw.
        if (info == null){
            return false;
        }
        File file = new File(info.getImgPath());
        return passesFormatFilter(info.getImageType() == ImageType.IMAGECACHE, info) &&
                passesSizeFilter(info) &&
                passesTimeFilter(file) &&
                acceptAll(file) &&
                passesSourceTypeFilter(info) &&
                passesEmojiFilter(file) &&
                passesGifFilter(file) &&
                passesAdFilter(file) &&
                passesIconFilter(file) &&
                passesHeadFilter(file) &&
                passesDcimFilter(file);
    }

    /**
     * Format test. With "全部" everything passes; an IMAGECACHE entry passes only the "jpg" choice;
     * otherwise "jpg" or "png" pass on a matching ImageSuffix, and every remaining case compares
     * the lower-cased extension with formatFilter. Example: filter "png" with suffix PNG on
     * "x.dat" passes through the suffix; filter "webp" on "y.WEBP" passes through the extension.
     */
    public final boolean passesFormatFilter(boolean isImageCache, ImageInfo info) {
        File file = new File(info.getImgPath());
        // Several IMAGECACHE entries share one path and differ by head and tail index, so the
        // path's extension says nothing about each entry; they are treated as jpg only.
        if (isImageCache && !formatFilter.equals("全部")) {
            if (formatFilter.equals("jpg")) {
                return true;
            } else {
                return false;
            }
        }
        if (formatFilter.equals("全部")) {
            return true;
        }
        // The extension is lower-cased but formatFilter is not, so a filter value must already be
        // lower case to match here.
        String fileSuffix = FileUtils4.getFileExtension(file).toLowerCase();
        // A suffix mismatch breaks out instead of rejecting, so a "jpg" filter still accepts a
        // file whose extension is jpg even when its ImageSuffix differs.
        switch (formatFilter) {
            case "jpg": {
                if (info.getImageSuffix() == ImageSuffix.JPEG) {
                    return true;
                }
                break;
            }
            case "png": {
                if (info.getImageSuffix() == ImageSuffix.PNG) {
                    return true;
                }
                break;
            }
        }
        return fileSuffix.equals(formatFilter);
    }

    /**
     * Both bounds are exclusive, and sizeMax of -1 removes the upper bound. Example: sizeMin 0
     * with sizeMax 1000 keeps 500 but drops 0 and 1000; with sizeMax -1 a size of 1,000,000
     * passes.
     */
    public final boolean passesSizeFilter(ImageInfo info) {
        long imgSize = info.getImgSize();
        return sizeMax == -1 ? (imgSize > sizeMin) : (imgSize > sizeMin && imgSize < sizeMax);
    }

    /**
     * Uses the file's lastModified, inclusive at both ends. java.io.File returns 0 for a missing
     * file, so such an entry passes only while timeMin is 0 or less.
     */
    public final boolean passesTimeFilter(File file) {
        return file.lastModified() >= timeMin && file.lastModified() <= timeMax;
    }

    /**
     * Path test for passesAllFilters, chosen by fromFilter and, for 1 and 2, by sourceType; every
     * match is a substring check on the absolute path.
     */
    public final boolean passesSourceTypeFilter(ImageInfo info) {
        File file = new File(info.getImgPath());
        switch (fromFilter) {
            case 0:
                return true;
            // sourceType 1 keeps a path that contains any fragment, 2 keeps one that contains
            // none, and any other sourceType rejects everything. With an empty filterPaths, 1
            // rejects all and 2 accepts all.
            case 1:
                if (sourceType == 1) {
                    for (String path : filterPaths) {
                        if (file.getAbsolutePath().contains(path)) {
                            return true;
                        }
                    }
                    return false;
                }
                if (sourceType == 2) {
                    for (String path : filterPaths) {
                        if (file.getAbsolutePath().contains(path)) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            // keep ends false when sourceType is 2 or when any fragment matches, so this branch
            // accepts only paths free of every fragment, and only while sourceType is not 2.
            case 2: {
                boolean keep = true;
                if (sourceType != 1 && sourceType == 2) {
                    keep = false;
                }
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        keep = false;
                    }
                }
                return keep;
            }
            // Cases 3 to 5 ignore filterPaths and each test one fixed fragment.
            case 3:
                if (file.getAbsolutePath().contains("/cache/")) {
                    return true;
                }
                return false;
            case 4:
                if (file.getAbsolutePath().contains("/favorite/")) {
                    return true;
                }
                return false;
            case 5:
                if (file.getAbsolutePath().contains("/qzone/")) {
                    return true;
                }
                return false;
            // Cases 6 to 12 share one rule, keep a path containing any fragment; they differ only
            // in the list filterAndSortByScan placed in filterPaths, and an empty list rejects
            // everything.
            case 6:
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        return true;
                    }
                }
                return false;
            case 7:
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        return true;
                    }
                }
                return false;
            case 8:
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        return true;
                    }
                }
                return false;
            case 9:
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        return true;
                    }
                }
                return false;
            case 10:
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        return true;
                    }
                }
                return false;
            case 11:
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        return true;
                    }
                }
                return false;
            case 12:
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        return true;
                    }
                }
                return false;
        }
        return false;
    }

    /**
     * Exclusion check, active only when emojiFilter is set: it rejects any path containing one of
     * the listed directory fragments and accepts everything while the flag is off.
     */
    public final boolean passesEmojiFilter(File file) {
        if (!emojiFilter) {
            return true;
        }
        return !(file.getAbsolutePath().contains("/emoji/")
                || file.getAbsolutePath().contains("/.emoji/")
                || file.getAbsolutePath().contains("/Tencent/MobileQQ/.emojiSticker_v2.1/")
                || file.getAbsolutePath().contains("/MicroMsg/luckymoney/")
                || file.getAbsolutePath().contains("/sina/weibo/storage/photoalbum_emotion/")
                || file.getAbsolutePath().contains("/com.tencent.mm/f/public/wenote/")
                || file.getAbsolutePath().contains("/com.tencent.mm/files/public/wenote/res/")
                || file.getAbsolutePath().contains("/com.tencent.mm/f/public/fts/feature/fts_feature/icon/")
                || file.getAbsolutePath().contains("/com.tencent.mm/files/public/fts/feature/fts_feature/icon/")
                || file.getAbsolutePath().contains("/com.tencent.mm/files/public/websearch/template/dist/")
                || file.getAbsolutePath().contains("/MobileQQ/poke/")
                || file.getAbsolutePath().contains("/Tim/newpoke/")
                || file.getAbsolutePath().contains("/MobileQQ/newpoke/")
                || file.getAbsolutePath().contains("/MobileQQ/hotimage/")
                || file.getAbsolutePath().contains("/MobileQQ/hotpic/")
                || file.getAbsolutePath().contains("/MobileQQ/pe/")
                || file.getAbsolutePath().contains("/qzone/rapid_comment/")
                || file.getAbsolutePath().contains("/.emotionsm/")
                || file.getAbsolutePath().contains("/nebula/.emotion_images/")
                || file.getAbsolutePath().contains("/Android/data/com.qiyi.video/cache/emotions/")
        );
    }

    /**
     * When gifFilter is set, rejects paths containing either listed spelling of the gif extension
     * or the listed directory. The test is case-sensitive and covers the whole path, so ".Gif"
     * passes while a directory named "x.gif" still causes a rejection.
     */
    public final boolean passesGifFilter(File file) {
        if (!gifFilter) {
            return true;
        }
        return !(file.getAbsolutePath().contains(".gif")
                || file.getAbsolutePath().contains("/gifshow/")
                || file.getAbsolutePath().contains(".GIF")
        );
    }

    /**
     * When adFilter is set, rejects paths matching its long fragment list. One fragment has no
     * closing slash, so it matches every directory name starting with it; many entries also appear
     * in passesIconFilter, so either flag removes those paths.
     */
    public final boolean passesAdFilter(File file) {
        if (!adFilter) {
            return true;
        }
        return !(file.getAbsolutePath().contains("/ad/")
                || file.getAbsolutePath().contains("/tad/.spi/")
                || file.getAbsolutePath().contains("/tad/.sph/")
                || file.getAbsolutePath().contains("/Pictures/.thumbnails/")
                || file.getAbsolutePath().contains("/AD/")
                || file.getAbsolutePath().contains("/NtAdCache/")
                || file.getAbsolutePath().contains("/sns_ad_landingpages/")
                || file.getAbsolutePath().contains("/cache/splash_ad_cache/")
                || file.getAbsolutePath().contains("/Ted/photoCache/")
                || file.getAbsolutePath().contains("/miad/")
                || file.getAbsolutePath().contains("/sina/weibo/.weiboadcache/")
                || file.getAbsolutePath().contains("/com.ss.android.article.news/splashCache/")
                || file.getAbsolutePath().contains("/com.gotokeep.keep/files/keep/ads/")
                || file.getAbsolutePath().contains("/com.ss.android.ugc.aweme/awemeSplashCache/")
                || file.getAbsolutePath().contains("/com.ss.android.ugc.aweme/liveSplashCache/")
                || file.getAbsolutePath().contains("/com.ss.android.ugc.aweme/shared_prefs/")
                || file.getAbsolutePath().contains("/Android/data/com.ss.android.ugc.aweme/cache/picture/fresco_cache/")
                || file.getAbsolutePath().contains("/Android/data/com.ss.android.ugc.aweme/splashCache/")
                || file.getAbsolutePath().contains("/com.tencent.qqpimsecure/app_adnet/")
                || file.getAbsolutePath().contains("/com.tencent.qqpimsecure/cache/picasso-cache/")
                || file.getAbsolutePath().contains("/preview/theme/")
                || file.getAbsolutePath().contains("/baidu/ime/skins/")
                || file.getAbsolutePath().contains("com.baidu.tieba/")
                || file.getAbsolutePath().contains("/baidu/ime/.emoji/")
                || file.getAbsolutePath().contains("/baidu.input_huawei/files/.emoji/")
                || file.getAbsolutePath().contains("/iFlyIME/")
                || file.getAbsolutePath().contains("/MobileQQ/.apollo/")
                || file.getAbsolutePath().contains("/com.tencent.tim/Tencent/Tim/.apollo/")
                || file.getAbsolutePath().contains("/sogou/sga/")
                || file.getAbsolutePath().contains("/sogou/.font/")
                || file.getAbsolutePath().contains("/com.miui.cleanmaster/")
                || file.getAbsolutePath().contains("/com.miui.home/")
                || file.getAbsolutePath().contains("/com.miui.securitycenter/")
                || file.getAbsolutePath().contains("/com.bocichina.e/")
                || file.getAbsolutePath().contains("/com.vivo.")
                || file.getAbsolutePath().contains("/com.bbk.appstore/")
                || file.getAbsolutePath().contains("/.BBKAppStore/")
                || file.getAbsolutePath().contains("/com.MobileTicket/")
                || file.getAbsolutePath().contains("/com.ximalaya.ting.android/")
                || file.getAbsolutePath().contains("/com.tencent.qqlive/")
                || file.getAbsolutePath().contains("/com.youku.phone/")
                || file.getAbsolutePath().contains("/com.qiyi.video/")
                || file.getAbsolutePath().contains("/com.shyz.toutiao/")
                || file.getAbsolutePath().contains("/com.sankuai.meituan/")
                || file.getAbsolutePath().contains("/me.ele/")
                || file.getAbsolutePath().contains("/com.dianping.v1/")
                || file.getAbsolutePath().contains("/com.autonavi.minimap/")
                || file.getAbsolutePath().contains("/com.baidu.BaiduMap/")
                || file.getAbsolutePath().contains("/com.zhihu.android/files/Pictures/")
                || file.getAbsolutePath().contains("/com.tencent.mtt/")
                || file.getAbsolutePath().contains("/Android/data/com.ss.android.article.news/")
                || file.getAbsolutePath().contains("/tv.danmaku.bili/")
                || file.getAbsolutePath().contains("/com.taobao.taobao/")
                || file.getAbsolutePath().contains("/com.xunmeng.pinduoduo/")
                || file.getAbsolutePath().contains("/com.sinovatech.unicom.ui/")
                || file.getAbsolutePath().contains("/com.greenpoint.android.mc10086")
                || file.getAbsolutePath().contains("/com.ct.client/")
                || file.getAbsolutePath().contains("/com.netease.cloudmusic/")
                || file.getAbsolutePath().contains("/com.kugou.android/")
                || file.getAbsolutePath().contains("/com.kuaishou.nebula/")
                || file.getAbsolutePath().contains("/com.eg.android.AlipayGphone/")
                || file.getAbsolutePath().contains("/tencent/wtlogin/")
                || file.getAbsolutePath().contains("Tim/doodle_template/")
                || file.getAbsolutePath().contains("/alipay/multimedia/")
                || file.getAbsolutePath().contains("/Android/data/com.chinamworld.bocmbci/files/themes/")
                || file.getAbsolutePath().contains("/com.tencent.qqmusic-ext/cache/blob/")
                || file.getAbsolutePath().contains("/com.bocai.zhuose/")
                || file.getAbsolutePath().contains("/musicLake/cache/")
                || file.getAbsolutePath().contains("/com.oppo.market/files/cache/image_manager_disk_cache/")
                || file.getAbsolutePath().contains("/Mindmaster/user/")
                || file.getAbsolutePath().contains("/Tencent/MpApp/image/")
                || file.getAbsolutePath().contains("/yayun/image.0")
                || file.getAbsolutePath().contains("/com.tencent.android.qqdownloader/files/tassistant/mediaCache/")
                || file.getAbsolutePath().contains("/nubiaStore/cache/")
                || file.getAbsolutePath().contains("/autohomemain/img/")
                || file.getAbsolutePath().contains("/hsa/image/")
                || file.getAbsolutePath().contains("/com.huawei.intelligent/cache/")
                || file.getAbsolutePath().contains("/com.huawei.browser/files/glide/")
                || file.getAbsolutePath().contains("/Huawei/Themes/")
                || file.getAbsolutePath().contains("/Android/data/com.baidu.input_huawei/huawei/")
                || file.getAbsolutePath().contains("/Huawei/CloudDrive/.thumbnail/category/")
                || file.getAbsolutePath().contains("/Android/data/com.tencent.qqlive/")
                || file.getAbsolutePath().contains("/Browser/安装包/")
                || file.getAbsolutePath().contains("/com.yipiao/cache/")
                || file.getAbsolutePath().contains("/com.wandoujia.phoenix2/cache/")
                || file.getAbsolutePath().contains("/qqmusic/rsconfig_res/")
                || file.getAbsolutePath().contains("/Android/data/com.tencent.news/")
                || file.getAbsolutePath().contains("/cache/splash_image/")
                || file.getAbsolutePath().contains("/com.miui.systemAdSolution/")
        );
    }

    /**
     * When iconFilter is set, rejects the listed directory fragments and also files whose name
     * ends in .db or .idx, tested on the file name alone rather than the full path.
     */
    public final boolean passesIconFilter(File file) {
        if (!iconFilter) {
            return true;
        }
        return !(file.getAbsolutePath().contains("/DoutuRes/")
                || file.getAbsolutePath().contains("/wallet_images/")
                || file.getAbsolutePath().contains("/wallet/mall/")
                || file.getAbsolutePath().contains("/MobileQQ/pddata/")
                || file.getAbsolutePath().contains("/Tim/pddata/")
                || file.getAbsolutePath().contains("/Pictures/.thumbnails/")
                || file.getAbsolutePath().contains("/Movies/.thumbnails/")
                || file.getAbsolutePath().contains("/MobileQQ/.vipicon/")
                || file.getAbsolutePath().contains("/MicroMsg/vusericon/")
                || file.getAbsolutePath().contains("/sina/weibo/storage/photoalbum_pic/")
                || file.getAbsolutePath().contains("/MobileQQ/appicon")
                || file.getAbsolutePath().contains("/Tim/appicon")
                || file.getAbsolutePath().contains("/MobileQQ/doodle_template/")
                || file.getAbsolutePath().contains("/MobileQQ/.pendant/")
                || file.getAbsolutePath().contains("/MobileQQ/.signatureTemplate/")
                || file.getAbsolutePath().contains("/com.tencent.mobileqq/files/bubble_info/")
                || file.getAbsolutePath().contains("/MobileQQ/.font_info/")
                || file.getAbsolutePath().contains("/MobileQQ/troopgamecard/")
                || file.getAbsolutePath().contains("/vivoBrowser/widget/")
                || file.getAbsolutePath().contains("/.vivoBrowser/widget/")
                || file.getAbsolutePath().contains("/pttPanelAnimations/")
                || file.getAbsolutePath().contains("/QWallet/")
                || file.getAbsolutePath().contains("/Scribble/")
                || file.getAbsolutePath().contains("/Tencent/mini/")
                || file.getAbsolutePath().contains("/gamecaches/")
                || file.getAbsolutePath().contains("/Android/data/com.chinamworld.bocmbci/files/themes/")
                || file.getName().endsWith(".db")
                || file.getName().endsWith(".idx")
                || file.getAbsolutePath().contains("/GlideCache/")
                || file.getAbsolutePath().contains("/com.miui.personalassistant/")
                || file.getAbsolutePath().contains("/com.miui.cloudbackup/")
                || file.getAbsolutePath().contains("/com.tencent.qqmusic-ext/cache/blob/")
                || file.getAbsolutePath().contains("/com.miui.systemAdSolution/")
                || file.getAbsolutePath().contains("/com.bocai.zhuose/")
                || file.getAbsolutePath().contains("/musicLake/cache/")
                || file.getAbsolutePath().contains("/com.oppo.market/files/cache/image_manager_disk_cache/")
                || file.getAbsolutePath().contains("/Mindmaster/user/")
                || file.getAbsolutePath().contains("/Tencent/MpApp/image/")
                || file.getAbsolutePath().contains("/yayun/image.0")
                || file.getAbsolutePath().contains("/com.tencent.android.qqdownloader/files/tassistant/mediaCache/")
                || file.getAbsolutePath().contains("/nubiaStore/cache/")
                || file.getAbsolutePath().contains("/autohomemain/img/")
                || file.getAbsolutePath().contains("/hsa/image/")
                || file.getAbsolutePath().contains("/com.huawei.intelligent/cache/")
                || file.getAbsolutePath().contains("/com.huawei.browser/files/glide/")
                || file.getAbsolutePath().contains("/Huawei/Themes/")
                || file.getAbsolutePath().contains("/Tencent/MobileQQ/medal/")
                || file.getAbsolutePath().contains("/Tencent/QQmail/imagecache/")
                || file.getAbsolutePath().contains("/alipay/com.eg.android.AlipayGphone/applogic/")
                || file.getAbsolutePath().contains("/cache/splash_image/")
                || file.getAbsolutePath().contains("/preview/theme/")
                || file.getAbsolutePath().contains("/baidu/ime/skins/")
                || file.getAbsolutePath().contains("com.baidu.tieba/")
                || file.getAbsolutePath().contains("/baidu/ime/.emoji/")
                || file.getAbsolutePath().contains("/baidu.input_huawei/files/.emoji/")
                || file.getAbsolutePath().contains("/iFlyIME/")
                || file.getAbsolutePath().contains("/MobileQQ/.apollo/")
                || file.getAbsolutePath().contains("/com.tencent.tim/Tencent/Tim/.apollo/")
                || file.getAbsolutePath().contains("/sogou/sga/")
                || file.getAbsolutePath().contains("/sogou/.font/")
                || file.getAbsolutePath().contains("/com.miui.cleanmaster/")
                || file.getAbsolutePath().contains("/com.miui.home/")
                || file.getAbsolutePath().contains("/com.miui.securitycenter/")
                || file.getAbsolutePath().contains("/com.bocichina.e/")
                || file.getAbsolutePath().contains("/com.vivo.")
                || file.getAbsolutePath().contains("/com.bbk.appstore/")
                || file.getAbsolutePath().contains("/.BBKAppStore/")
                || file.getAbsolutePath().contains("/com.MobileTicket/")
                || file.getAbsolutePath().contains("/com.ximalaya.ting.android/")
                || file.getAbsolutePath().contains("/com.tencent.qqlive/")
                || file.getAbsolutePath().contains("/com.youku.phone/")
                || file.getAbsolutePath().contains("/com.qiyi.video/")
                || file.getAbsolutePath().contains("/com.shyz.toutiao/")
                || file.getAbsolutePath().contains("/com.sankuai.meituan/")
                || file.getAbsolutePath().contains("/me.ele/")
                || file.getAbsolutePath().contains("/com.dianping.v1/")
                || file.getAbsolutePath().contains("/com.autonavi.minimap/")
                || file.getAbsolutePath().contains("/com.baidu.BaiduMap/")
                || file.getAbsolutePath().contains("/com.zhihu.android/files/Pictures/")
                || file.getAbsolutePath().contains("/com.tencent.mtt/")
                || file.getAbsolutePath().contains("/Android/data/com.ss.android.article.news/")
                || file.getAbsolutePath().contains("/tv.danmaku.bili/")
                || file.getAbsolutePath().contains("/com.taobao.taobao/")
                || file.getAbsolutePath().contains("/com.xunmeng.pinduoduo/")
                || file.getAbsolutePath().contains("/com.sinovatech.unicom.ui/")
                || file.getAbsolutePath().contains("/com.greenpoint.android.mc10086")
                || file.getAbsolutePath().contains("/com.ct.client/")
                || file.getAbsolutePath().contains("/com.netease.cloudmusic/")
                || file.getAbsolutePath().contains("/com.kugou.android/")
                || file.getAbsolutePath().contains("/com.kuaishou.nebula/")
                || file.getAbsolutePath().contains("/com.eg.android.AlipayGphone/")
                || file.getAbsolutePath().contains("/tencent/wtlogin/")
                || file.getAbsolutePath().contains("Tim/doodle_template/")
                || file.getAbsolutePath().contains("/alipay/multimedia/")
                || file.getAbsolutePath().contains("/Backup/backupFiles/")
        );
    }

    /**
     * When headFilter is set, rejects avatar and head directories; the broad "/head/" entry
     * already covers the more specific head fragments listed after it.
     */
    public final boolean passesHeadFilter(File file) {
        if (!headFilter) {
            return true;
        }
        return !(
                file.getAbsolutePath().contains("/avatar/")
                        || file.getAbsolutePath().contains("/head/")
                        || file.getAbsolutePath().contains("/MobileQQ/head/")
                        || file.getAbsolutePath().contains("/Tencent/Tim/portrait/FHDAvatar/")
                        || file.getAbsolutePath().contains("/avatar/")
                        || file.getAbsolutePath().contains("/Tencent/QQmail/emailIcon/")
                        || file.getAbsolutePath().contains("/Tencent/Tim/QQmail/emailIcon/")
                        || file.getAbsolutePath().contains("/Tencent/Tim/QQmail/nickIcon/")
                        || file.getAbsolutePath().contains("/Tencent/Tim/head/_hd/")
                        || file.getAbsolutePath().contains("/qzone/avatar/")
                        || file.getAbsolutePath().contains("/qzone/imageV2/")
                        || file.getAbsolutePath().contains("/qzone/head_drop_operaion/")
                        || file.getAbsolutePath().contains("/netease/163mail/.img/.fmailAvatar/")
        );
    }

    /**
     * When picAlbumFilter is set, rejects paths under the DCIM directory of external storage,
     * built from the File's string form plus "/DCIM". With no trailing slash, a sibling such as
     * DCIM2 is rejected too.
     */
    public final boolean passesDcimFilter(File file) {
        if (!picAlbumFilter) {
            return true;
        }
        return !file.getAbsolutePath()
                .contains(Environment.getExternalStorageDirectory() + "/DCIM");
    }

    /**
     * Shares one image: a regular image is shared from its own path, while an IMAGECACHE entry is
     * first written to a new jpg in the share directory and that copy is shared. A null image only
     * shows a toast.
     */
    public void shareSingleImage(ImageInfo img) {
        if (img == null) {
            view.showToast("数据异常");
            return;
        }
        // The non-cancelable dialog is dismissed in onNext and in onError, the latter after
        // BaseObserver's own error handling.
        view.showLoadingDialogOfNoCancelable();
        addSubscribe(Observable.just(img)
                .map(image -> {
                    String shareFilePath;
                    if (image.getImageType() == ImageType.IMAGECACHE) {
                        shareFilePath = TempFiles.getShareDirPath();
                        // The share directory is created if needed before saveCacheImage writes
                        // into it.
                        FileUtils4.createOrExistsDir(shareFilePath);
                        shareFilePath = shareFilePath + TempFiles.createJpgName();
                        RecoverFileUtils.saveCacheImage(image, shareFilePath);

                    } else {
                        shareFilePath = image.getImgPath();
                    }
                    return shareFilePath;
                })
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(@Nullable String file) {
                        view.dismissLoadingDialogOfNoCancelable();
                        // ShareUtils receives the path string produced by the map step, either the
                        // original path or the written copy.
                        ShareUtils.shareFile(view.getViewContext(), file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    //获取要分享的文件
    private static List<File> collectFiles(List<ImageInfo> images) throws Exception {
        // Builds one File per image in input order; IMAGECACHE entries become new jpg files in the
        // share directory, others point at their existing path. An exception from saveCacheImage
        // aborts the whole list and reaches onError.
        List<File> arrList = new ArrayList<>();
        for (ImageInfo image : images) {
            if (image.getImageType() == ImageType.IMAGECACHE) {
                String shareFileDir = TempFiles.getShareDirPath();
                FileUtils4.createOrExistsDir(shareFileDir);
                shareFileDir = shareFileDir + TempFiles.createJpgName();
                RecoverFileUtils.saveCacheImage(image, shareFileDir);
                arrList.add(new File(shareFileDir));
            } else {
                arrList.add(new File(image.getImgPath()));

            }
        }
        return arrList;
    }

    /**
     * Shares up to nine images as separate files; a null list is refused, more than nine get a
     * toast pointing to the zip route, and an empty list passes through to the share helpers.
     */
    public void shareBatchImages(List<ImageInfo> images) {
        if (images == null) {
            view.showToast("请先选择需要分享的图片");
            return;
        }
        // Example: ten selected images stop here with a toast, before any file is written.
        if (images.size() > 9) {
            view.showToast("最大支持9张，建议使用zip方式分享");
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        addSubscribe(Observable.just(images)
                .map(PhotoPresenter::collectFiles)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<File>>(view) {
                    @Override
                    public void onNext(@Nullable List<File> files) {
                        view.dismissLoadingDialogOfNoCancelable();
                        // Under scoped storage the files go through DocumentFileUtils, otherwise
                        // through ShareUtils.
                        if (FileOpenUtils.isScopedStorage()){
                            DocumentFileUtils.shareFiles(view.getViewContext(),files);
                        }else {
                            ShareUtils.shareFiles(view.getViewContext(), files);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    /**
     * Shares images as one zip named zipFileName plus ".zip" in the share directory; only a null
     * list is refused here.
     */
    public void shareImagesAsZip(List<ImageInfo> images, String zipFileName) {
        if (images == null) {
            view.showToast("请先选择需要分享的图片");
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        addSubscribe(Observable.just(images)
                .map(list -> createShareZip(zipFileName, list))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(@Nullable String zipPath) {
                        view.dismissLoadingDialogOfNoCancelable();
                        ShareUtils.shareFile(view.getViewContext(), zipPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    //把要分享的图片打包成zip，返回zip路径
    private String createShareZip(String zipFileName, List<ImageInfo> images) throws Exception {
        // Cache entries are written out first so the zip can include them as real files alongside
        // the regular paths.
        String shareFileDir = TempFiles.getShareDirPath();
        FileUtils4.createOrExistsDir(shareFileDir);
        List<String> paths = new ArrayList<>();
        for (ImageInfo image : images) {
            if (image.getImageType() == ImageType.IMAGECACHE) {
                String cachePath = shareFileDir + TempFiles.createJpgName();
                RecoverFileUtils.saveCacheImage(image, cachePath);
                paths.add(cachePath);
                continue;
            }
            paths.add(image.getImgPath());
        }
        // Example: zipFileName "photos" gives the share directory path followed by "photos.zip".
        String zipPath = shareFileDir + zipFileName + ".zip";
        // The LinkedHashSet removes repeated paths while keeping first-seen order; the same
        // regular image selected twice is zipped once.
        LinkedHashSet<String> uniquePaths = new LinkedHashSet<>(paths);
        ZipUtils.zipFiles(new ArrayList<>(uniquePaths), zipPath);
        return zipPath;
    }

    /**
     * 申请读写存储权限，获得后开始扫描
     */
    @Override
    public void onScanStarted() {
        // Starts the scan at once when storage permission is already held; otherwise requests read
        // and write together, and requestEachCombined emits one Permission summing up both.
        if (PermissionCatalog.hasStoragePermission()) {
            view.startScan();
        } else {
            addSubscribe(rxPermissions.requestEachCombined("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .compose(RxTransformers.ioToMain()).subscribeWith(new BaseObserver<Permission>(view) {
                        @Override
                        public void onNext(Permission permission) {
                            // Granted starts the scan and stores the refusal flag as false; a
                            // denial that may still be asked again only stores true; a denial with
                            // no rationale left opens the settings dialog and stores true.
                            if (permission.granted) {
                                view.startScan();
                                SpConfigHelper.putPref("is_refuse_write_permission", false);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                SpConfigHelper.putPref("is_refuse_write_permission", true);
                            } else {
                                AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                                SpConfigHelper.putPref("is_refuse_write_permission", true);
                            }
                        }

                        // Errors from the request are swallowed, so no scan starts and nothing is
                        // shown.
                        @Override
                        public void onError(Throwable e) {

                        }
                    }));
        }
    }

    /**
     * Event subscription happens after the base class has attached the view, since the event
     * handler calls the view.
     */
    @Override
    public void attachView(ImageRecoverContract.Presenter view) {
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * 订阅RxBus事件
     */
    public final void subscribeEvents() {
        // Each ImageEvent is delivered on the Android main thread and removes its single image
        // from the view; the subscription is held with the others added through addSubscribe.
        addSubscribe(RxBus.getDefault().toObservable(ImageEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            handleImageEvent(event);
        }));
    }

    /**
     * Wraps the event's image in a one-element list because removeImages takes a list.
     */
    private void handleImageEvent(ImageEvent event) throws Exception {
        List<ImageInfo> list = new ArrayList<>();
        list.add(event.getImageInfo());
        view.removeImages(list);
    }

    //统计选中的图片数量
    @Override
    public void showImages(List<ImageInfo> images) {
        // Counts the selected images in the chain and shows the count; errors are only printed.
        addSubscribe(Observable.just(images)
                        .map(PhotoPresenter::countSelected)
                        .compose(RxTransformers.ioToMain())
                        .subscribeWith(new BaseObserver<Integer>(view) {
                            @Override
                            public void onNext(Integer size) {
                                view.showSelectedCount(size);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        })
        );

    }

    /**
     * Null entries are skipped; an empty list gives 0.
     */
    private static Integer countSelected(List<ImageInfo> images) throws Exception {
        int size = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) != null && images.get(i).isSelect()) {
                size++;
            }
        }
        return size;
    }

    /**
     * Checks before recovering (opType 0) or exporting (any other value): at least one image must
     * be selected, and the summed size of the selected ones must fit in the available space.
     */
    @Override
    public void showImagesAt(List<ImageInfo> images, int opType) {
        String accept = "恢复";
        if (opType == 0) accept = "恢复";
        else accept = "导出";

        // The loop stops at the first selected image; the flag holds the last value checked, so it
        // is true only when a selected one was found.
        boolean isSelect = false;
        for (ImageInfo imageInfo : images) {
            isSelect = imageInfo.isSelect();
            if (isSelect) {
                break;
            }
        }
        if (isSelect) {
            // Example: selected sizes 3,000,000 and 2,000,000 against an available space of
            // 4,000,000 in the same unit total 5,000,000, so the not-enough-space toast is shown
            // and nothing is copied.
            long allSize = 0;
            for (ImageInfo imageInfo : images) {
                if (imageInfo.isSelect()) {
                    allSize += imageInfo.getImgSize();
                }
            }
            if (allSize > RecoverFileUtils.getAvailableSpace()) {
                view.showToast("手机存储空间不足," + accept + "失败");
                return;
            }

            // The whole list is passed on, not only the selected entries; moveFiles2 checks the
            // selection again per item.
            recoverOrExportImages(images, opType);


        } else {
            view.showToast("请您至少选择一张" + accept);
        }
    }


    /**
     * Runs moveFiles2 on the list and turns its items into progress: an Integer is the running
     * list position, a Boolean ends the job, and a String is handed to the media scanner as a file
     * path.
     */
    public final void recoverOrExportImages(List<ImageInfo> list, int opType) {
        String accept = "恢复";
        if (opType == 0) accept = "恢复";
        else accept = "导出";
        // The wheel dialog starts at 0 and is updated on each Integer item.
        view.showWheelProgressDialog(0, "正在努力" + accept + "，请稍等......");
        // The lambda needs an effectively final copy of the reassigned label.
        String finalAccept = accept;
        addSubscribe(Observable.<Object>create(emitter -> {
                    moveFiles2(list, emitter);
                })
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Object>(view) {

                    @Override
                    public void onError(Throwable e) {
                        // Both dialogs are closed on failure so the screen is not left blocked.
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof String) {
                            String cls = (String) o;
                            view.getViewContext().sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(cls))
                            ));
                        } else if (o instanceof Integer) {
                            Integer num = (Integer) o;
                            // Percent uses integer division over the full list size, unselected
                            // entries included. Example: position 3 in a list of 12 gives 3 * 100
                            // / 12 = 25.
                            int stage = num * 100 / list.size();
                            view.showWheelProgressDialog(stage, "正在努力" + finalAccept + "，" + "已" + finalAccept + num + "张照片");
                        } else if (o instanceof Boolean) {
                            // Reports list.size(), the length of the whole list passed in, as the
                            // finished count.
                            view.closeWheelProgressDialog();
                            view.onRecoverFinished(list.size());
                        }
                    }
                }));
    }


    /**
     * main trigger when recover or exports
     *
     * @param list     images
     * @param emitter  something running on io thread
     * @throws Exception
     */
    private void moveFiles2(List<ImageInfo> list, ObservableEmitter<Object> emitter) throws Exception {
        // Ensures the recovery directory exists before the loop; createOrExistsDir repeats the
        // check for each selected image.
        File savePathFile = new File(PathRules.recoverPath);
        if (!savePathFile.exists()) {
            savePathFile.mkdirs();
        }
        // count rises for every non-null entry, selected or not, so it is a list position used
        // both in the file name and as progress.
        int count = 0;
        for (ImageInfo imageInfo : list) {
            if (imageInfo == null) continue;
            count++;
            if (imageInfo.isSelect()) {
                String savePath = PathRules.recoverPath;
                FileUtils4.createOrExistsDir(savePath);
                // Name pattern img_<type ordinal>_<width>x<height>_<position>_<millis> followed by
                // the suffix string. Example: ordinal 1, 640x480 and position 5 give
                // img_1_640x480_5_<millis> plus the suffix under the recovery path.
                String savePathName = savePath + File.separator + "img" + "_" + imageInfo.getImageType().ordinal() + "_" + imageInfo.getImgWidth() + "x" + imageInfo.getImgHeight() + "_" + count + "_" + System.currentTimeMillis() + imageInfo.getImageSuffix().getFileSuffix();

                // Regular images are copied with FileUtils3.copyFile; a failed copy is printed and
                // skipped, so no progress item is emitted for it and the loop goes on.
                if (imageInfo.getImageType() == ImageType.IMAGE) {
                    File src = new File(imageInfo.getImgPath());
                    try {
                        File dst = new File(savePathName);
                        FileUtils3.copyFile(src, dst);
                        emitter.onNext(count);
                        // The ACTION_MEDIA_SCANNER_SCAN_FILE broadcast asks the media scanner to
                        // index the new file so gallery apps can list it.
                        view.getViewContext().sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(savePathName))
                        ));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                    // Cache entries are written out by saveCacheImage; an exception here is not
                    // caught, so it ends the whole job through onError.
                    RecoverFileUtils.saveCacheImage(imageInfo, savePathName);
                    emitter.onNext(count);
                    view.getViewContext().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(savePathName))
                    ));
                }
            }
        }
        // The Boolean marks completion and must come before onComplete so the observer closes the
        // dialog and reports the count.
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * 筛选出选中的图片交给界面
     *
     * @param images
     * @param opType
     */
    @Override
    public void showFilesAt(List<ImageInfo> images, int opType) {
        // Hands the selected subset, in list order, to updateImagesAt with the same opType.
        addSubscribe(Observable.just(images)
                .map(PhotoPresenter::getSelectedImagesList)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<ImageInfo>>(view) {
                    @Override
                    public void onNext(List<ImageInfo> infos) {
                        view.updateImagesAt(infos, opType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                })
        );
    }

    /**
     * Keeps non-null selected entries in their original order; getSelectedImages below does the
     * same.
     */
    private static List<ImageInfo> getSelectedImagesList(List<ImageInfo> images) throws Exception {
        List<ImageInfo> selected = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) != null && images.get(i).isSelect()) {
                selected.add(images.get(i));
            }
        }
        return selected;
    }

    private static List<ImageInfo> getSelectedImages(List<ImageInfo> images) throws Exception {
        List<ImageInfo> selected = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) != null && images.get(i).isSelect()) {
                selected.add(images.get(i));
            }
        }
        return selected;
    }

    /**
     * Labels the operation (2 delete, 3 share, any other value export) for the toasts and passes
     * the selected subset to dispatchSelected.
     */
    public void exportSelected(List<ImageInfo> adapterList, int type) {
        String accept = "恢复";
        if (type == 2) accept = "删除";
        else if (type == 3) accept = "分享";
        else accept = "导出";
        if (ListUtils.isEmpty(adapterList)) {
            view.showToast("暂无可" + accept + "的照片");
        }
        String finalAccept = accept;
        addSubscribe(Observable.just(adapterList)
                .map(PhotoPresenter::getSelectedImages)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<ImageInfo>>(view) {
                    @Override
                    public void onNext(List<ImageInfo> infos) {
                        // With no selected entries the user is asked to select first; otherwise
                        // the selection is dispatched by type.
                        if (ListUtils.isEmpty(infos)) {
                            view.showToast("请先选中需要" + finalAccept + "的照片");
                        } else {
                            dispatchSelected(infos, type);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors show the exception message in a toast.
                        view.showToast("数据异常：" + e.getMessage());
                    }
                }));
    }

    /**
     * Sums the sizes under the given paths in the chain and shows the total; a failure dismisses
     * the loading dialog and shows the scan-failed message.
     */
    @Override
    public void showFilePaths(List<String> paths) {
        addSubscribe(Observable.<Integer>create(emitter -> computeTotalSize(paths, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer integer) {
                        view.showTotalSize(integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }

    private static void computeTotalSize(List<String> paths, ObservableEmitter<Integer> emitter) throws Exception {
        // A new ForkJoinPool per call runs one FileDirUtils task per path; invoke blocks until
        // that task returns its number.
        ForkJoinPool forkJoinPool = new ForkJoinPool();
        int size = 0;
        for (String path : paths) {
            File fi = new File(path);
            // Each task's number is added to the running total, which is cast to int after every
            // addition.
            size = (int) (size + forkJoinPool.invoke(new FileDirUtils(fi)).longValue());
        }
        emitter.onNext(size);
        emitter.onComplete();

    }


    /**
     * Selects or clears every image and passes the same objects on to showSelectAllResult.
     */
    @Override
    public void showResult(boolean isAll, List<ImageInfo> images) {
        addSubscribe(Observable.just(images)
                .map(list -> selectAll(isAll, list))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<ImageInfo>>(view) {
                    @Override
                    public void onNext(List<ImageInfo> infos) {
                        view.showSelectAllResult(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * Sets the select flag in place on each entry, so the caller's objects change; the returned
     * list is new but holds the same objects. Entries must not be null.
     */
    private static List<ImageInfo> selectAll(boolean isAll, List<ImageInfo> list) throws Exception {
        List<ImageInfo> infoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ImageInfo image = list.get(i);
            if (isAll) {
                image.setSelect(true);
            } else {
                image.setSelect(false);
            }
            infoList.add(image);
        }
        return infoList;
    }

    /**
     * Delegates to dispatchByOpType unchanged.
     */
    public final void dispatchSelected(List<ImageInfo> last, int opType) {
        dispatchByOpType(last, opType);
    }


    //按操作类型交给界面处理
    public final void dispatchByOpType(List<ImageInfo> last, int type) {
        // 2 goes to onDeleteSelected, 3 to selectImages, every other value to showRecoveredImages.
        if (type == 2) {
            view.onDeleteSelected(last);
        } else if (type == 3) {
            view.selectImages(last);
        } else {
            view.showRecoveredImages(last);
        }
    }

    /**
     * Sends content and relation to apiService.submitRecord in that order; status 1 shows the
     * server message and stops the scan, any other status only shows the message.
     */
    public void submitFeedback(String relation, String content) {
        view.showLoadingDialog();
        addSubscribe(apiService.submitRecord(content, relation)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.dismissLoadingDialog();
                        if (baseResponse.getStatus() == 1) {
                            view.showToast(baseResponse.getMsg());
                            view.stopScan();
                        } else {
                            view.showToast(baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Moves the selected images into path and shows the resulting paths; moveFiles decides per
     * item how to move it.
     */
    public void moveImages(List<ImageInfo> selecList, String path) {
        view.showLoadingDialog();
        addSubscribe(Observable.<List<String>>create(emitter -> moveFiles(selecList, path, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> strings) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        // The view receives only the paths moveFiles recorded, which are those of
                        // plain files.
                        view.showMoveFiles(strings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Copies the selected images into path and shows the destination paths built by copyFiles.
     */
    public void copyImages(List<ImageInfo> selecList, String path) {
        view.showLoadingDialog();
        addSubscribe(Observable.<List<String>>create(emitter -> copyFiles(selecList, path, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> strings) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(strings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 按路径筛选数据
     * @param last
     * @param path
     */
    public void applyPathFilter(List<ImageInfo> last, List<String> path) {
        // Filters by path fragments in the chain and shows the result with unselectImages,
        // clearing the loading state on success and on failure.
        view.showFilterLoading();
        addSubscribe(Observable.just(last)
                .map(infos -> {
                    return PhotoPresenter.filterByPaths(path, last, infos);
                })
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<ImageInfo>>(view) {
                    @Override
                    public void onNext(List<ImageInfo> adata) {
                        view.onDeleteFinished();
                        view.unselectImages(adata);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onDeleteFinished();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                    }
                }));
    }

    //根据分类路径筛选数据
    public static List<ImageInfo> filterByPaths(List<String> path, List<ImageInfo> last, List<ImageInfo> infoList) throws Exception {
        // An empty fragment list returns the input list object itself; otherwise a new list
        // receives each non-null image whose path contains a fragment.
        List<ImageInfo> arrList = new ArrayList<>();
        //筛选路径不为空
        if (!path.isEmpty()) {
            for (ImageInfo info : last) {
                for (String s : path) {
                    if (info != null && info.getImgPath().contains(s)) {
                        arrList.add(info);
                    }
                }
            }
            return arrList;
        }
        return last;//筛选路径为空,直接返回传递来的原始数据

    }

    /**
     * 按条件筛选并排序
     * @param last
     * @param type
     * @param infoList
     * @return
     * @throws Exception
     */
    private List<ImageInfo> filterAndSortByType(List<ImageInfo> last, int type, List<ImageInfo> infoList) throws Exception {
        // Keeps non-null images that pass passesAllFilters, then sorts by type: 0 size descending,
        // 1 size ascending, 2 create time descending, 3 create time ascending; any other type
        // keeps input order.
        List<ImageInfo> arrList = new ArrayList<>();
        for (ImageInfo info : last) {
            if(info == null){
                continue;
            }
            if(passesAllFilters(info)){
                arrList.add(info);
            }
        }


        //排序
        switch (type) {
            case 0:
                Collections.sort(arrList, sizeDescComparator);
                break;
            case 1:
                Collections.sort(arrList, sizeAscComparator);
                break;
            case 2:
                Collections.sort(arrList, timeDescComparator);
                break;
            case 3:
                Collections.sort(arrList, timeAscComparator);
                break;
        }
        return arrList;
    }

    /**
     * 按来源类型筛选并排序
     * @param index
     * @param last
     * @param sort
     * @param list
     * @return
     * @throws Exception
     */
    private List<ImageInfo> filterAndSortByFilter(int index,List<ImageInfo> last, int sort, List<ImageInfo> list) throws Exception{
        // Rebuilds filterPaths from index before filtering, since passesFilterPaths reads the
        // field: 1, 2 and 4 load stored path lists through FileTypeUtils.queryPaths, 3 joins two
        // PathRules arrays, and other indexes leave it empty.
        List<ImageInfo> arrList = new ArrayList<>();
        // A fresh ArrayList is set first so case 3 can add to it and a list from an earlier run
        // never carries over.
        filterPaths = new ArrayList<>();
        switch (index){
            case 1:
                filterPaths = FileTypeUtils.queryPaths("img","scan_wx");
                break;
            case 2:
                filterPaths = FileTypeUtils.queryPaths("img","scan_qq");
                break;
            case 3:
                filterPaths.addAll(Arrays.asList(PathRules.out2));
                filterPaths.addAll(Arrays.asList(PathRules.outQQPath));
                break;
            case 4:
                filterPaths = FileTypeUtils.queryPaths("img","scan_can_export");
                break;
        }
        for (ImageInfo info : last) {
            if(info == null){
                continue;
            }
            // passesSelectionFilter leaves out the source-type and exclusion-flag checks that
            // passesAllFilters applies.
            if(passesSelectionFilter(info)){
                arrList.add(info);
            }
        }


        //排序
        switch (sort) {
            case 0:
                Collections.sort(arrList, sizeDescComparator);
                break;
            case 1:
                Collections.sort(arrList, sizeAscComparator);
                break;
            case 2:
                Collections.sort(arrList, timeDescComparator);
                break;
            case 3:
                Collections.sort(arrList, timeAscComparator);
                break;
        }
        return arrList;
    }

    /**
     * Fills filterPaths for passesSourceTypeFilter from the caller's fromFilter and sourceType,
     * so this list must be in place before the loop at 1391 calls
     * passesAllFilters.
     */
    private List<ImageInfo> filterAndSortByScan(int fromFilter, int sourceType, List<ImageInfo> last, int sort, List<ImageInfo> list) throws Exception{
        List<ImageInfo> arrList = new ArrayList<>();
        List<String> matchPaths = new ArrayList<>();
        //matchPaths与filterPaths是同一个集合，除非下面重新赋值
        filterPaths = matchPaths;
        // fromFilter 1: sourceType 1 puts the chat-picture fragment in the list for
        // passesSourceTypeFilter to require; sourceType 2 puts two fragments in it, which that
        // method then excludes.
        switch (fromFilter){
            case 1:
                // matchPaths.add and filterPaths.add write to the same list here.
                if (sourceType == 1) {
                    matchPaths.add("/chatpic/");
                } else if (sourceType == 2) {
                    matchPaths.add("/favorite/");
                    filterPaths.add("/cache/");
                }
                break;
            case 2:
                // fromFilter 2: sourceType 1 loads avatarAndChatPaths, a value other than 1 or 2
                // loads the PathRules exclusion arrays, and 2 leaves the list empty;
                // passesSourceTypeFilter keeps only paths matching none of them, and nothing at
                // all for sourceType 2.
                if (sourceType == 1) {
                    matchPaths.addAll(Arrays.asList(avatarAndChatPaths));
                } else if (sourceType != 2) {
                    matchPaths.addAll(Arrays.asList(PathRules.out2));
                    filterPaths.addAll(Arrays.asList(PathRules.excludedChatPaths));
                    filterPaths.addAll(Arrays.asList(PathRules.outQQPath));
                    filterPaths.addAll(Arrays.asList(PathRules.excludedAppPaths));
                    filterPaths.addAll(Arrays.asList(PathRules.excludedCachePaths));
                    filterPaths.addAll(Arrays.asList(PathRules.excludedMiscPaths));
                    filterPaths.addAll(Arrays.asList(PathRules.outQzonePath));
                }
                break;
            // From here the field is replaced outright; cases 0, 3, 4 and 5 keep the empty list,
            // which their branches in passesSourceTypeFilter do not read.
            case 6:
                filterPaths = FileTypeUtils.queryPaths("img","scan_qq");
                break;
            case 7:
                filterPaths = FileTypeUtils.queryPaths("img","scan_wx");
                break;
            case 8:
                // Arrays.asList lists are fixed-size; passesSourceTypeFilter only reads them.
                filterPaths = Arrays.asList(PathRules.outTBPath);
                break;
            case 9:
                filterPaths = FileTypeUtils.queryPaths("img","scan_dd");
                break;
            case 10:
                filterPaths = Arrays.asList(avatarPaths);
                break;
            case 11:
                filterPaths = Arrays.asList(PathRules.outQzonePath);
                break;
            case 12:
                filterPaths = FileTypeUtils.queryPaths("img","scan_can_export");
                break;
        }
        for (ImageInfo info : last) {
            if(info == null){
                continue;
            }
            if(passesAllFilters(info)){
                arrList.add(info);
            }
        }


        //排序
        switch (sort) {
            case 0:
                Collections.sort(arrList, sizeDescComparator);
                break;
            case 1:
                Collections.sort(arrList, sizeAscComparator);
                break;
            case 2:
                Collections.sort(arrList, timeDescComparator);
                break;
            case 3:
                Collections.sort(arrList, timeAscComparator);
                break;
        }
        return arrList;
    }

    /**
     * 执行是否选中的筛选
     * @param info
     * @return
     */
    public final boolean passesSelectionFilter(ImageInfo info){
        // Narrower combination used by filterAndSortByFilter: format, size, time and the
        // fromFilter path test only.
        if(info==null){
            return false;
        }
        File file = new File(info.getImgPath());
        return passesFormatFilter(info.getImageType() == ImageType.IMAGECACHE, info) &&
                passesSizeFilter(info) &&
                passesTimeFilter(file) &&
                acceptAll(file) &&
                passesFilterPaths(info);
    }
    /**
     * 按来源路径筛选
     * @param info
     * @return
     */
    public final boolean passesFilterPaths(ImageInfo info){
        // Path test for filterAndSortByFilter: 0 accepts all, 1, 2 and 4 keep paths containing any
        // fragment, 3 is an exclusion, and any other value rejects everything.
        File file = new File(info.getImgPath());
        switch (fromFilter) {
            case 0:
                return true;//直接返回全部数据
            case 1:
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        return true;
                    }
                }
                return false;
            case 2:
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        return true;
                    }
                }
                return false;
            case 3:
                for (String path : filterPaths) {
                    // For 3, a match or an IMAGECACHE entry rejects. The type check sits inside
                    // the loop, so with an empty filterPaths cache entries pass; with at least one
                    // fragment, a cache entry is rejected even if its path matches nothing.
                    if (file.getAbsolutePath().contains(path) || info.getImageType() == ImageType.IMAGECACHE) {
                        return false;
                    }
                }
                return true;
            case 4:
                for (String path : filterPaths) {
                    if (file.getAbsolutePath().contains(path)) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Always accepts; it is one of the && terms in both combined predicates, so it leaves their
     * result unchanged.
     */
    public final boolean acceptAll(File file) {
        return true;
    }

    /**
     * Deletes through RecoverFileUtils.deleteFiles in the chain, then removes the same list from
     * the view; a failure shows a toast and closes the dialog.
     */
    public void deleteImages(List<ImageInfo> selecList) {
        view.showLoadingCustomMsgDialogOfNoCancelable("正在删除");
        addSubscribe(Observable.<Object>create(emitter -> PhotoPresenter.deleteFilesInBackground(selecList, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.showToast("删除失败");
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                    }

                    @Override
                    public void onNext(Object o) {
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                        view.removeImages(selecList);
                    }
                }));
    }

    private static void deleteFilesInBackground(List<ImageInfo> selecList, ObservableEmitter<Object> emitter) throws Exception {
        RecoverFileUtils.deleteFiles(selecList);
        // The emitted 0 is only a signal; onNext ignores its value.
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * Updates the adapter after deletion: shiftCacheIndexes emits adapter positions to refresh and
     * deleted entries to remove, and onComplete finally drops the deleted entries from allImages.
     */
    public void removeDeletedImages(List<ImageInfo> allImages, ImageRecoverAnim2Adapter adapter, List<ImageInfo> deletedImages) {
        addSubscribe(Observable.<Object>create(emitter -> shiftCacheIndexes(deletedImages, allImages, adapter, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        e.getMessage();
                        view.showToast("删除失败");
                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof Integer) {
                            int position = (Integer) o;
                            adapter.notifyItemChanged(position);
                        } else if (o instanceof ImageInfo) {
                            adapter.remove((ImageInfo) o);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.onBatchDeleteFinished();
                        // allImages changes only after the stream completes, so shiftCacheIndexes
                        // iterates it unchanged.
                        allImages.removeAll(deletedImages);
                    }
                }));
    }

    //缓存图片删除后，修正同一缓存文件中排在其后的图片的位置，再逐个通知移除
    private static void shiftCacheIndexes(List<ImageInfo> deletedImages, List<ImageInfo> allImages, ImageRecoverAnim2Adapter adapter, ObservableEmitter<Object> emitter) throws Exception {
        // Exceptions are caught and printed here, so they never reach onError, and onComplete is
        // not emitted after one.
        try {
            for (ImageInfo deleted : deletedImages) {
                if (deleted.getImageType() == ImageType.IMAGECACHE) {
                    for (ImageInfo info : allImages) {
                        // Only entries sharing the deleted entry's path and starting after it are
                        // shifted; earlier ones keep their indexes.
                        if (info != null && info.getImgPath().equals(deleted.getImgPath())
                                && info.getHeadIndex() > deleted.getHeadIndex()) {
                            // Later entries move back by the deleted size and forward by 2.
                            // Example: deleted entry at head 2000 with size 500; a sibling at head
                            // 3000, tail 3400 becomes 2502 and 2902.
                            info.setHeadIndex(info.getHeadIndex() - deleted.getImgSize() + 2L);
                            info.setTailIndex(info.getTailIndex() - deleted.getImgSize() + 2L);
                            info.setImageType(ImageType.IMAGECACHE);
                            // indexOf gives the sibling's position in the adapter's data for
                            // notifyItemChanged.
                            emitter.onNext(adapter.getData().indexOf(info));
                        }
                    }
                }
                // Every deleted entry, cache or not, is emitted so the adapter removes it.
                emitter.onNext(deleted);
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Moves each image into toPath and collects new paths only for plain files moved with
     * FileUtils4.moveFile; Android/data sources go through AndroidDataWarnDialog and directories
     * through moveFolderInto, and neither is added to the list.
     */
    private void moveFiles(List<ImageInfo> selecList, String toPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> listMovePaths = new ArrayList<>();
        for (int index = 0; index < selecList.size(); index++) {
            ImageInfo image = selecList.get(index);
            String path = image.getImgPath();
            File oldFile = FileUtils4.getFileByPath(path);
            String oldPath = oldFile.getPath();
            // The destination keeps the source name: /a/b.jpg moved to /dest becomes /dest/b.jpg.
            String newPath = toPath + "/" + oldFile.getName();
            // Compares the source file path with the target folder; when they are equal, the item
            // is skipped with a toast.
            if(oldPath.equals(toPath)){
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            }else{
                if (FileTaskUtils.isAndroidDataPath(path)) {
                    AndroidDataWarnDialog.moveFromAndroidData(AppContext.getContext(), path, toPath);
                } else {
                    if (oldFile.isDirectory()) {
                        FileUtils3.moveFolderInto(path, toPath);
                    } else {
                        FileUtils4.moveFile(path, newPath);
                        listMovePaths.add(newPath);
                    }
                }
            }
        }
        emitter.onNext(listMovePaths);
        emitter.onComplete();
    }

    /**
     * Same per-item routing as moveFiles but copying; directory copies are also recorded, while
     * Android/data sources, copied through a DocumentFile, are not.
     */
    public static void copyFiles(List<ImageInfo> selecList, String toPath, ObservableEmitter<List<String>> emitter) throws Exception {

        List<String> listCopyPath = new ArrayList<>();
        for (int index = 0; index < selecList.size(); index++) {
            ImageInfo image = selecList.get(index);
            String path = image.getImgPath();
            File oldFile = FileUtils4.getFileByPath(path);
            String newPath = toPath + "/" + oldFile.getName();
            if (FileTaskUtils.isAndroidDataPath(path)) {
                AndroidDataWarnDialog.copyFromAndroidData(AppContext.getContext(), DocumentFileUtils.getDocumentFile(AppContext.getContext(), path), new File(newPath));
            } else {
                if (oldFile.isDirectory()) {
                    FileUtils3.copyFolderInto(path, toPath);
                    listCopyPath.add(newPath);
                } else {
                    FileUtils4.copyFile(path, newPath);
                    listCopyPath.add(newPath);
                }
            }
        }
        emitter.onNext(listCopyPath);
        emitter.onComplete();
    }


    /**
     * Walks the given paths in the chain; a failure dismisses the loading dialog and shows the
     * scan-failed toast.
     */
    public void loadFilesFromPaths(List<String> paths) {
        addSubscribe(Observable.<List<File>>create(emitter -> scanFile(paths, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<File>>(view) {
                    @Override
                    public void onNext(List<File> files) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }

    /**
     * For each directory path, walks its tree breadth-first with a queue: each top-level
     * subdirectory is queued and its whole subtree drained before the next top-level entry.
     * listFiles returns null for an unreadable directory, which throws and ends in onError.
     */
    private static void scanFile(List<String> paths, ObservableEmitter<List<File>> emitter) throws Exception {
        List<File> arrList = new ArrayList<>();
        for (String path : paths) {
            File root = new File(path);
            if (FileUtils4.isDirectory(root)) {
                //用队列逐层遍历子目录
                LinkedList<File> fileLinkedList = new LinkedList<>();
                for (File file : root.listFiles()) {
                    if (file.isDirectory()) {
                        fileLinkedList.add(file);
                    } else if (file.isHidden()) {
                        // A hidden file skips the queue drain for that entry.
                        continue;
                    }
                    while (!fileLinkedList.isEmpty()) {
                        for (File child : fileLinkedList.removeFirst().listFiles()) {
                            if (child.isDirectory()) {
                                fileLinkedList.add(child);
                            }
                        }
                    }
                }
            }
        }
        emitter.onNext(arrList);
        emitter.onComplete();
    }

    /**
     * Scrolls the list by an amount scaled from percent: computeScrollOffset reports the
     * scrollable distance and the touch view's travel, and onNext scrolls by distance / travel *
     * percent.
     */
    public void scrollRecyclerBy(RecyclerView recyclerView, ImageView iv_touch, float percent) {
        addSubscribe(Observable.<String>create(emitter -> computeScrollOffset(recyclerView, iv_touch, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String s) {
                        // The two numbers travel as one "a;b" string. Example: "4000;800" with
                        // percent 40 scrolls by 4000 / 800 * 40 = 200.
                        String[] split = s.split(";");
                        int i = Integer.valueOf(split[0]);
                        int j = Integer.valueOf(split[1]);
                        try {
                            recyclerView.scrollBy(0, (int) (i * 1.0f / j * percent));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
        recyclerView.isComputingLayout();
    }

    /**
     * Emits scroll range minus visible extent, then visible extent minus the touch view's height.
     * Example: range 5000, extent 1000 and view height 200 give "4000;800".
     */
    private static void computeScrollOffset(RecyclerView recyclerView, ImageView iv_touch, ObservableEmitter<String> emitter) throws Exception {
        int total = recyclerView.computeVerticalScrollRange();//可滚动的总高度
        int scrollExtent = recyclerView.computeVerticalScrollExtent();//可见区域高度
        recyclerView.computeVerticalScrollOffset();
        emitter.onNext(total - scrollExtent + ";" + (scrollExtent - iv_touch.getHeight()));
        emitter.onComplete();

    }
}
