/*
 * Loads lists of FileBean entries for a numeric category code and hands them to the view.
 * requestFileList builds the list inside an Observable and passes it through
 * RxTransformers.ioMain. It then delivers the single emitted list to view.showFiles through a
 * BaseObserver, whose subscription is registered with addSubscribe.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import io.reactivex.Observable;

public class FileListPresenter extends BasePresenter<FileListContract.View> implements FileListContract.Presenter
{
    /**
     * Loads a file list for category code type on an IO thread and shows it on the main thread;
     * fileBean is used only for category 111.
     */
    public void requestFileList(final int type, final FileBean fileBean) {
        // onNext forwards the list unchanged; onError only delegates to super, so error handling
        // is BaseObserver's.
        final BaseObserver<List<FileBean>> baseObserver = new BaseObserver<List<FileBean>>(this.view) {
            @Override
            public void onNext(final List<FileBean> list) {
                FileListPresenter.this.view.showFiles(list);
            }
            
            @Override
            public void onError(final Throwable t) {
                super.onError(t);
            }
        };
        // Emits exactly one list and then completes; a type code with no matching case emits the
        // empty ArrayList. An exception thrown inside this lambda is routed by RxJava to onError.
        final Observable<List<FileBean>> fileListSource = Observable.create(observableEmitter -> {
            List<FileBean> list = new ArrayList<>();
            switch (type) {
                case 4: {
                    // Codes 4, 5 and 6 list files for suffix groups 1 to 3; codes 41, 51 and 61
                    // use the same groups through getFilesWithDateHeaders.
                    list = MediaFileUtils.getAllFilesInPaths(Arrays.asList(ExtensionLists.suffixGroup1));
                    break;
                }
                case 5: {
                    list = MediaFileUtils.getAllFilesInPaths(Arrays.asList(ExtensionLists.suffixGroup2));
                    break;
                }
                case 6: {
                    list = MediaFileUtils.getAllFilesInPaths(Arrays.asList(ExtensionLists.suffixGroup3));
                    break;
                }
                case 7: {
                    list = MediaFileUtils.getFilesWithDateHeaders(Arrays.asList(ExtensionLists.suffixGroup4));
                    break;
                }
                case 10: {
                    list = MediaFileUtils.getImagesByDate();
                    break;
                }
                case 41: {
                    list = MediaFileUtils.getFilesWithDateHeaders(Arrays.asList(ExtensionLists.suffixGroup1));
                    break;
                }
                case 51: {
                    list = MediaFileUtils.getFilesWithDateHeaders(Arrays.asList(ExtensionLists.suffixGroup2));
                    break;
                }
                case 61: {
                    list = MediaFileUtils.getFilesWithDateHeaders(Arrays.asList(ExtensionLists.suffixGroup3));
                    break;
                }
                case 110: {
                    list = MediaFileUtils.getRecentFilesWithHeaders();
                    break;
                }
                case 111: {
                    // Lists the folder containing fileBean, so fileBean must be non-null and its
                    // path must have a parent. getParentFile returns null for a bare name, which
                    // makes this line throw.
                    list = MediaFileUtils.listFilesInPath(new File(fileBean.getPath()).getParentFile().getAbsolutePath(), true);
                    break;
                }
            }
            observableEmitter.onNext(list);
            observableEmitter.onComplete();
        });
        this.addSubscribe(fileListSource.compose(RxTransformers.ioMain()).subscribeWith(baseObserver));
    }
}
