package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.zenravio.zipfile.compress.AppContext;
import io.reactivex.android.schedulers.AndroidSchedulers;
import cn.zenravio.zipfile.compress.BaseObserver;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.RxBus;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import cn.zenravio.zipfile.compress.RxPresenter;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.ToastUtils;

import com.ralnevex.rar.ListItem;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipException;

import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchive;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

public class ZipPreviewPresenterImpl extends RxPresenter<ZipPreviewContract.ZipPreviewView> implements ZipPreviewContract.ZipPreviewPresenter {
    @Override
    public void attachView(ZipPreviewContract.ZipPreviewView view) {
        super.attachView(view);
        // Bus subscriptions are added as disposables on attach, so they are released together with
        // the preview request.
        registerEventListeners();
    }

    public void loadPreview(String zipPath, String password) {
        // The dialog is dismissed on both the success path and the error path.
        view.showLoadingDialog();
        addSubscribe(Observable.<List<ListItem>>create(emitter -> loadArchiveItems(zipPath, password, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<ListItem>>(view) {
                    @Override
                    public void onNext(List<ListItem> items) {
                        view.dismissLoadingDialog();
                        view.showPreviewItems(items);
                        // Each preview attempt is written to the operation log against the archive
                        // file, whether it succeeds or fails.
                        ToastUtils.showMessage(view.getViewContext(), new File(zipPath), "\u538b\u7f29\u5305\u9884\u89c8\uff1a\u9884\u89c8\u6210\u529f");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        e.getMessage();
                        view.dismissLoadingDialog();
                        view.showPreviewError();
                        // The error path shows both the error state and a toast.
                        view.showToast(view.getViewContext().getString(R.string.unzip_preview_fail));
                        ToastUtils.showMessage(view.getViewContext(), new File(zipPath), "\u538b\u7f29\u5305\u9884\u89c8\uff1a\u9884\u89c8\u5931\u8d25 \u5931\u8d25\u539f\u56e0\uff1a" + e.getMessage());
                    }
                }));
    }
    /**
     * Returns true when at least one character of text has no GBK encoding. It is the trigger for
     * re-decoding names as UTF-8.
     */
    public static boolean isNonGbkEncodable(String text) {
        return !Charset.forName("GBK").newEncoder().canEncode(text);
    }
    /**
     * This runs on the scheduler from RxUtil.applySchedulers. It calls the view directly only when
     * a password is required or the archive is empty.
     */
    private void loadArchiveItems(String zipPath, String password, ObservableEmitter<List<ListItem>> emitter) throws Exception {
        List<ListItem> items = new ArrayList<>();
        File zipFile = new File(zipPath);
        // The extension is stripped here and put back as the tail below, and the matching ignores
        // only the volume number, so siblings that are other volumes of this archive still match.
        String path = FileNameUtils.getNameWithoutExtension(zipFile.getName());
        new StringBuilder().append("path:").append(path);
        new StringBuilder().append( "StandardCharsets.ISO_8859_1.canEncode():" ).append(StandardCharsets.UTF_8.newEncoder().canEncode(path));
        // A name that GBK cannot encode but ISO-8859-1 can is treated as UTF-8 bytes that were read
        // as ISO-8859-1. It is turned back into bytes and decoded again as UTF-8. Other names are
        // kept as they are.
        if (isNonGbkEncodable(path) && StandardCharsets.ISO_8859_1.newEncoder().canEncode(path)) {
            byte[] bytes = path.getBytes(StandardCharsets.ISO_8859_1);
            path = new String(bytes, StandardCharsets.UTF_8);
        }
        new StringBuilder().append( "path1:" ).append(path);
        String zipname = FileNameUtils.getNameWithoutExtension(path);
        new StringBuilder().append( "zipname:" ).append(zipname);
        // What follows zipname in the selected name, such as ".zip" or ".zip.001". The re-decoding
        // above keeps every dot, so the raw name gives the same tail.
        String tail = zipFile.getName().substring(FileNameUtils.getNameWithoutExtension(FileNameUtils.getNameWithoutExtension(zipFile.getName())).length());
        String selectedVolume = volumeName(zipname + tail);
        File parent = zipFile.getParentFile();
        List<String> pathList = new ArrayList<>();
        new StringBuilder().append( "parent.exists():" ).append(parent.exists());
        if (parent.exists()){
            if (parent.isDirectory()){
                new StringBuilder().append( "parent.listFiles().length:" ).append(parent.listFiles().length);
                for (File listFile : parent.listFiles()) {
                    // Every file in the parent folder that is a volume of the selected archive
                    // (the same name apart from the volume number) is opened, so split volumes
                    // next to the selected file are listed too. The entries from all of them are
                    // merged into one list.
                    if (listFile.exists()&&volumeName(listFile.getName()).equals(selectedVolume)){
                        try {
                            listFile.getPath();
                            // The file is opened read-write even though it is only listed, so
                            // files that cannot be written make this throw.
                            RandomAccessFile raf = new RandomAccessFile(listFile, "rw");
                            IInArchive inArchive = null;
                            if (TextUtils.isEmpty(password)) {
                                try {
                                    // 1. 用 IInArchive 打开，而不是 SimpleInArchive
                                    inArchive = SevenZip.openInArchive(
                                            null,  // 自动识别压缩格式
                                            new RandomAccessFileInStream(raf)
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showMessage(AppContext.getContext(), listFile, e.getMessage());
                                    e.getMessage();
                                    // 压缩包有密码但未提供密码
                                    if (e.getMessage().contains("No password was provided for opening protected archive")) {
                                        view.showPasswordRequired();
                                        emitter.onComplete();
                                        // This leaves the loop over sibling files, so no later
                                        // file is opened once a password is known to be needed.
                                        // The view has already been told to ask for one.
                                        break;
                                    }
                                    // Any other open failure without a password skips this file,
                                    // and the remaining sibling files are still tried.
                                    raf.close();
                                    continue;
                                }
                            } else {
                                // 1. 用 IInArchive 打开，而不是 SimpleInArchive
                                inArchive = SevenZip.openInArchive(
                                        null,  // 自动识别压缩格式
                                        new RandomAccessFileInStream(raf),
                                        password
                                );
                            }

                            // 2. 再从 IInArchive 获取 SimpleInArchive 接口
                            ISimpleInArchive simpleInArchive = inArchive.getSimpleInterface();
                            ISimpleInArchiveItem[] archiveItems = simpleInArchive.getArchiveItems();
                            new StringBuilder().append( "archiveItems.length:" ).append(archiveItems.length);
                            for (ISimpleInArchiveItem archiveItem : archiveItems) {
                                String name = archiveItem.getPath();
                                // Entry paths are deduplicated by their raw, undecoded name across
                                // all opened files, so an entry repeated in several volumes is
                                // listed once. The first occurrence wins.
                                if (pathList.contains(name)) {
                                    continue;
                                }

                                pathList.add(name);
                                ListItem item = new ListItem();
                                // This reuses the outer path variable. After the loop it holds the
                                // last entry's name, not the archive name.
                                path = archiveItem.getPath();
                                if (isNonGbkEncodable(path) && StandardCharsets.ISO_8859_1.newEncoder().canEncode(path)) {
                                    byte[] bytes = path.getBytes(StandardCharsets.ISO_8859_1);
                                    path = new String(bytes, StandardCharsets.UTF_8);
                                }
                                item.name = path;
                                item.dir = archiveItem.isFolder();
                                item.encrypted = archiveItem.isEncrypted();
                                item.size = archiveItem.getSize();
                                // The last-write time is stored as epoch milliseconds, or 0 when
                                // the entry has none.
                                item.mtime = archiveItem.getLastWriteTime() != null ? archiveItem.getLastWriteTime().getTime() : 0;
                                items.add(item);
                            }
                            inArchive.close();
                            raf.close();
                            // An opened archive with zero entries is reported as a ZipException
                            // carrying the preview-failure text. It is not reported as an empty
                            // result.
                            if (ListUtils.isListEmpty(Arrays.asList(archiveItems))) {
                                emitter.onError(new ZipException(view.getViewContext().getString(R.string.unzip_preview_fail)));
                                emitter.onComplete();
                            }
                        } catch (Exception e) {
                            // Failures on one file are only printed, so the remaining sibling
                            // files are still tried. The items gathered so far are still emitted
                            // at the end.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        new StringBuilder().append( "zipFile.exists():" ).append(zipFile.getPath()).append("---").append(zipFile.exists());
        emitter.onNext(items);
        emitter.onComplete();
    }

    /**
     * The name with its volume number taken out, so every volume of one archive gives the same
     * name: "a.zip.002" gives "a.zip", "a.part2.rar" gives "a.part.rar", "a.z01" gives "a.zip" and
     * "a.r00" gives "a.rar".
     */
    public static String volumeName(String name) {
        return name.replaceFirst("\\.\\d+$", "").replaceFirst("(?i)\\.part\\d+\\.rar$", ".part.rar").replaceFirst("(?i)\\.z\\d\\d$", ".zip").replaceFirst("(?i)\\.r\\d\\d$", ".rar");
    }

    /**
     * Both events are observed on the main thread because their handlers touch the view.
     */
    public final void registerEventListeners() {
        addSubscribe(RxBus.getDefault()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // 处理登录成功后的逻辑
                    onLoginEvent(event);
                }));

        // 订阅用户信息更新事件
        addSubscribe(RxBus.getDefault()
                .toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // 处理用户信息更新成功后的逻辑
                    onUserInfoUpdated(event);
                }));
    }

    private void onLoginEvent(LoginEvent event) throws Exception {
        // 登录成功，刷新UI
        view.refreshUserInfo();

    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        // 用户信息更新成功，刷新UI
        view.refreshUserInfo();
    }
}
