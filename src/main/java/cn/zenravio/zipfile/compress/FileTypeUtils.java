/*
 * Keeps a database table of paths, each row tagged with a type string and a childType string, and
 * answers lookups by that pair. resetScanPaths empties the table and hands a ScanFilePathBean to
 * insertBeanPaths on a new thread. insertBeanPaths walks each category section, feeding its scan
 * lists to insertStoragePaths, which prefixes the external storage root, and its clear lists to
 * insertPaths, which stores them as given. queryPaths reads rows back by exact type and childType;
 * the string constants are the values insertBeanPaths writes into those two columns.
 */
package cn.zenravio.zipfile.compress;

import android.os.Environment;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zldkj.zldadlibrary.db.GreenDaoManager;
import cn.misatix.data.recover.core.db.ScanPathBeanDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileTypeUtils {
    /**
     * Values for a row's type column; they pass through the insert methods and queryPaths
     * unchanged, so a stored row is found only by a query that uses the same string.
     */
    public static final String KUAKE_FILE_TYPE = "kuake_file";
    public static final String IMG_TYPE = "img";
    public static final String VIDEO_TYPE = "video";
    public static final String AUDIO_TYPE = "audio";
    public static final String DOC_TYPE = "doc";
    public static final String WX_FILE_TYPE = "wx_file";
    public static final String ZIP_TYPE = "zip";
    public static final String QQ_FILE_TYPE = "qq_file";
    public static final String BAIDU_FILE_TYPE = "baidu_file";
    /**
     * Values for the childType column: insertBeanPaths writes every SCAN_ value through
     * insertStoragePaths, with the storage root prefixed, and every CLEAR_ value through
     * insertPaths, with the path kept as given.
     */
    public static final String SCAN_WX = "scan_wx";
    public static final String SCAN_ALL = "scan_all";
    public static final String SCAN_QQ = "scan_qq";
    public static final String SCAN_OTHER = "scan_other";
    public static final String SCAN_DD = "scan_dd";
    public static final String SCAN_CAN_EXPORT = "scan_can_export";
    public static final String SCAN_SYSTEM_APP = "scan_system_app";
    public static final String CLEAR_WX = "clear_wx";
    public static final String CLEAR_ALL = "clear_all";
    public static final String CLEAR_QQ = "clear_qq";
    public static final String CLEAR_OTHER = "clear_other";
    public static final String CLEAR_DD = "clear_dd";
    public static final String CLEAR_SYSTEM_APP = "clear_system_app";


    /**
     * Returns the paths of rows whose type and childType both equal the arguments, or an empty
     * list when none match.
     */
    public static List<String> queryPaths(String type, String childType) {
        // The DAO comes from the shared GreenDaoManager session, so this sees whatever rows the
        // latest reset has inserted by the time the query runs.
        ScanPathBeanDao pathBeanDao = GreenDaoManager.getInstance().getSession().getScanPathBeanDao();
        List<String> paths = new ArrayList<>();
        try {
            // Both conditions go into a single where call, so a row must match type and childType
            // together; a row matching only one of them is not returned.
            Iterator<FileRecord> iterator = pathBeanDao.queryBuilder().where(ScanPathBeanDao.Properties.typeProperty.eq(type), ScanPathBeanDao.Properties.childTypeProperty.eq(childType)).list().iterator();
            while (iterator.hasNext()) {
                // Only the path is kept; type and childType are the same for every row here, since
                // the query matched them.
                paths.add(iterator.next().getPath());
            }
        } catch (Exception e) {
            // A failing query does not throw to the caller: it prints the stack trace, shows the
            // exception message as a toast, and returns the paths collected before the failure.
            e.printStackTrace();
            ToastUtils.showToast(AppContext.getContext(), e.getMessage());
        }
        return paths;
    }


    /**
     * Replaces the whole table with the paths in data. Rows are deleted on the calling thread, but
     * insertion runs on a new thread, so the method returns before any new row exists and a
     * queryPaths made in between can see an empty or partly filled table.
     */
    public static void resetScanPaths(ScanFilePathBean data) {
        ScanPathBeanDao pathBeanDao = GreenDaoManager.getInstance().getSession().getScanPathBeanDao();
        // deleteAll removes every type and childType, not only those present in data; a category
        // that is null in data is left with no rows.
        pathBeanDao.deleteAll();
        // Nothing keeps a reference to this thread or waits on it, so callers get no signal when
        // insertion has finished.
        Thread t1 = new Thread(() -> insertBeanPaths(data, pathBeanDao));
        t1.start();
    }

    /**
     * Stores each entry of pathes as one row with the given type and childType, path unchanged; a
     * null or empty list inserts nothing. Example: ["/a", "/b"] with IMG_TYPE and CLEAR_QQ makes
     * two insert calls, each row with type img and childType clear_qq.
     */
    public static void insertPaths(ScanPathBeanDao pathBeanDao, List<String> pathes, String type, String childType) {
        if (ListUtils.isEmpty(pathes)) {
            return;
        }
        for (String path : pathes) {
            FileRecord bean = new FileRecord();
            bean.setPath(path);
            bean.setType(type);
            bean.setChildType(childType);
            pathBeanDao.insert(bean);
        }
    }

    /**
     * 赋值
     */
    public static void insertBeanPaths(ScanFilePathBean chat_data, ScanPathBeanDao pathBeanDao) {

        // Each category block runs only when its section of chat_data is non-null. Inside it, scan
        // lists go through insertStoragePaths and clear lists through insertPaths, and any single
        // list may be null or empty without affecting the other lists.
        if (chat_data.getImg() != null) {
            //图片
            insertStoragePaths(pathBeanDao, chat_data.getImg().getScan_all(), IMG_TYPE, SCAN_ALL);
            insertStoragePaths(pathBeanDao,chat_data.getImg().getScan_qq(), IMG_TYPE, SCAN_QQ);
            insertStoragePaths(pathBeanDao, chat_data.getImg().getScan_wx(), IMG_TYPE, SCAN_WX);
            insertStoragePaths(pathBeanDao, chat_data.getImg().getScan_dd(), IMG_TYPE, SCAN_DD);
            insertStoragePaths(pathBeanDao, chat_data.getImg().getScan_other(), IMG_TYPE, SCAN_OTHER);
            // Only the image block stores a scan_can_export list; no other category gets
            // SCAN_CAN_EXPORT rows, so querying that childType for any other type returns an empty
            // list.
            insertStoragePaths(pathBeanDao, chat_data.getImg().getScan_can_export(), IMG_TYPE, SCAN_CAN_EXPORT);
            insertStoragePaths(pathBeanDao, chat_data.getImg().getScan_system_app(), IMG_TYPE, SCAN_SYSTEM_APP);

            // Clear paths are stored exactly as given, unlike the scan paths above, so these lists
            // must already hold the full path that queryPaths will hand back.
            insertPaths(pathBeanDao, chat_data.getImg().getClear_all(), IMG_TYPE, CLEAR_ALL);
            insertPaths(pathBeanDao, chat_data.getImg().getClear_qq(), IMG_TYPE, CLEAR_QQ);
            insertPaths(pathBeanDao, chat_data.getImg().getClear_wx(), IMG_TYPE, CLEAR_WX);
            insertPaths(pathBeanDao, chat_data.getImg().getClear_dd(), IMG_TYPE, CLEAR_DD);
            insertPaths(pathBeanDao, chat_data.getImg().getClear_other(), IMG_TYPE, CLEAR_OTHER);
            insertPaths(pathBeanDao, chat_data.getImg().getClear_system_app(), IMG_TYPE, CLEAR_SYSTEM_APP);
        }

        //视频 删除数据路径
        if (chat_data.getVideo() != null) {
            // This block and those after it repeat the image pattern with their own type constant
            // and without scan_can_export; adding a childType means adding a line to every block
            // that should carry it.
            insertStoragePaths(pathBeanDao, chat_data.getVideo().getScan_all(), VIDEO_TYPE, SCAN_ALL);
            insertStoragePaths(pathBeanDao, chat_data.getVideo().getScan_qq(), VIDEO_TYPE, SCAN_QQ);
            insertStoragePaths(pathBeanDao, chat_data.getVideo().getScan_wx(), VIDEO_TYPE, SCAN_WX);
            insertStoragePaths(pathBeanDao, chat_data.getVideo().getScan_dd(), VIDEO_TYPE, SCAN_DD);
            insertStoragePaths(pathBeanDao, chat_data.getVideo().getScan_other(), VIDEO_TYPE, SCAN_OTHER);
            insertStoragePaths(pathBeanDao, chat_data.getVideo().getScan_system_app(), VIDEO_TYPE, SCAN_SYSTEM_APP);

            insertPaths(pathBeanDao, chat_data.getVideo().getClear_all(), VIDEO_TYPE, CLEAR_ALL);
            insertPaths(pathBeanDao, chat_data.getVideo().getClear_qq(), VIDEO_TYPE, CLEAR_QQ);
            insertPaths(pathBeanDao, chat_data.getVideo().getClear_wx(), VIDEO_TYPE, CLEAR_WX);
            insertPaths(pathBeanDao, chat_data.getVideo().getClear_dd(), VIDEO_TYPE, CLEAR_DD);
            insertPaths(pathBeanDao, chat_data.getVideo().getClear_other(), VIDEO_TYPE, CLEAR_OTHER);
            insertPaths(pathBeanDao, chat_data.getVideo().getClear_system_app(), VIDEO_TYPE, CLEAR_SYSTEM_APP);
        }

        //音频 删除数据路径
        if (chat_data.getAduio() != null) {
            // The audio section is read through getAduio, as the bean's getter is named, and
            // stored under AUDIO_TYPE.
            insertStoragePaths(pathBeanDao, chat_data.getAduio().getScan_all(), AUDIO_TYPE, SCAN_ALL);
            insertStoragePaths(pathBeanDao, chat_data.getAduio().getScan_qq(), AUDIO_TYPE, SCAN_QQ);
            insertStoragePaths(pathBeanDao, chat_data.getAduio().getScan_wx(), AUDIO_TYPE, SCAN_WX);
            insertStoragePaths(pathBeanDao, chat_data.getAduio().getScan_dd(), AUDIO_TYPE, SCAN_DD);
            insertStoragePaths(pathBeanDao, chat_data.getAduio().getScan_other(), AUDIO_TYPE, SCAN_OTHER);
            insertStoragePaths(pathBeanDao, chat_data.getAduio().getScan_system_app(), AUDIO_TYPE, SCAN_SYSTEM_APP);

            insertPaths(pathBeanDao, chat_data.getAduio().getClear_all(), AUDIO_TYPE, CLEAR_ALL);
            insertPaths(pathBeanDao, chat_data.getAduio().getClear_qq(), AUDIO_TYPE, CLEAR_QQ);
            insertPaths(pathBeanDao, chat_data.getAduio().getClear_wx(), AUDIO_TYPE, CLEAR_WX);
            insertPaths(pathBeanDao, chat_data.getAduio().getClear_dd(), AUDIO_TYPE, CLEAR_DD);
            insertPaths(pathBeanDao, chat_data.getAduio().getClear_other(), AUDIO_TYPE, CLEAR_OTHER);
            insertPaths(pathBeanDao, chat_data.getAduio().getClear_system_app(), AUDIO_TYPE, CLEAR_SYSTEM_APP);
        }

        //文档 删除数据路径
        if (chat_data.getDocument() != null) {
            insertStoragePaths(pathBeanDao, chat_data.getDocument().getScan_all(), DOC_TYPE, SCAN_ALL);
            insertStoragePaths(pathBeanDao, chat_data.getDocument().getScan_qq(), DOC_TYPE, SCAN_QQ);
            insertStoragePaths(pathBeanDao, chat_data.getDocument().getScan_wx(), DOC_TYPE, SCAN_WX);
            insertStoragePaths(pathBeanDao, chat_data.getDocument().getScan_dd(), DOC_TYPE, SCAN_DD);
            insertStoragePaths(pathBeanDao, chat_data.getDocument().getScan_other(), DOC_TYPE, SCAN_OTHER);
            insertStoragePaths(pathBeanDao, chat_data.getDocument().getScan_system_app(), DOC_TYPE, SCAN_SYSTEM_APP);

            insertPaths(pathBeanDao, chat_data.getDocument().getClear_all(), DOC_TYPE, CLEAR_ALL);
            insertPaths(pathBeanDao, chat_data.getDocument().getClear_qq(), DOC_TYPE, CLEAR_QQ);
            insertPaths(pathBeanDao, chat_data.getDocument().getClear_wx(), DOC_TYPE, CLEAR_WX);
            insertPaths(pathBeanDao, chat_data.getDocument().getClear_dd(), DOC_TYPE, CLEAR_DD);
            insertPaths(pathBeanDao, chat_data.getDocument().getClear_other(), DOC_TYPE, CLEAR_OTHER);
            insertPaths(pathBeanDao, chat_data.getDocument().getClear_system_app(), DOC_TYPE, CLEAR_SYSTEM_APP);
        }

        //压缩包 删除数据路径
        if (chat_data.getZip() != null) {
            insertStoragePaths(pathBeanDao, chat_data.getZip().getScan_all(), ZIP_TYPE, SCAN_ALL);
            insertStoragePaths(pathBeanDao, chat_data.getZip().getScan_qq(), ZIP_TYPE, SCAN_QQ);
            insertStoragePaths(pathBeanDao, chat_data.getZip().getScan_wx(), ZIP_TYPE, SCAN_WX);
            insertStoragePaths(pathBeanDao, chat_data.getZip().getScan_dd(), ZIP_TYPE, SCAN_DD);
            insertStoragePaths(pathBeanDao, chat_data.getZip().getScan_other(), ZIP_TYPE, SCAN_OTHER);
            insertStoragePaths(pathBeanDao, chat_data.getZip().getScan_system_app(), ZIP_TYPE, SCAN_SYSTEM_APP);

            insertPaths(pathBeanDao, chat_data.getZip().getClear_all(), ZIP_TYPE, CLEAR_ALL);
            insertPaths(pathBeanDao, chat_data.getZip().getClear_qq(), ZIP_TYPE, CLEAR_QQ);
            insertPaths(pathBeanDao, chat_data.getZip().getClear_wx(), ZIP_TYPE, CLEAR_WX);
            insertPaths(pathBeanDao, chat_data.getZip().getClear_dd(), ZIP_TYPE, CLEAR_DD);
            insertPaths(pathBeanDao, chat_data.getZip().getClear_other(), ZIP_TYPE, CLEAR_OTHER);
            insertPaths(pathBeanDao, chat_data.getZip().getClear_system_app(), ZIP_TYPE, CLEAR_SYSTEM_APP);
        }

        //微信文件 删除数据路径
        if (chat_data.getWx_file() != null) {
            // These file sections use the same SCAN_ and CLEAR_ child types as the media sections,
            // so SCAN_QQ rows, for example, can exist under several types, and queryPaths needs
            // both strings to select one set.
            insertStoragePaths(pathBeanDao, chat_data.getWx_file().getScan_all(), WX_FILE_TYPE, SCAN_ALL);
            insertStoragePaths(pathBeanDao, chat_data.getWx_file().getScan_qq(), WX_FILE_TYPE, SCAN_QQ);
            insertStoragePaths(pathBeanDao, chat_data.getWx_file().getScan_wx(), WX_FILE_TYPE, SCAN_WX);
            insertStoragePaths(pathBeanDao, chat_data.getWx_file().getScan_dd(), WX_FILE_TYPE, SCAN_DD);
            insertStoragePaths(pathBeanDao, chat_data.getWx_file().getScan_other(), WX_FILE_TYPE, SCAN_OTHER);
            insertStoragePaths(pathBeanDao, chat_data.getWx_file().getScan_system_app(), WX_FILE_TYPE, SCAN_SYSTEM_APP);

            insertPaths(pathBeanDao, chat_data.getWx_file().getClear_all(), WX_FILE_TYPE, CLEAR_ALL);
            insertPaths(pathBeanDao, chat_data.getWx_file().getClear_qq(), WX_FILE_TYPE, CLEAR_QQ);
            insertPaths(pathBeanDao, chat_data.getWx_file().getClear_wx(), WX_FILE_TYPE, CLEAR_WX);
            insertPaths(pathBeanDao, chat_data.getWx_file().getClear_dd(), WX_FILE_TYPE, CLEAR_DD);
            insertPaths(pathBeanDao, chat_data.getWx_file().getClear_other(), WX_FILE_TYPE, CLEAR_OTHER);
            insertPaths(pathBeanDao, chat_data.getWx_file().getClear_system_app(), WX_FILE_TYPE, CLEAR_SYSTEM_APP);
        }

        //qq文件 删除数据路径
        if (chat_data.getQq_file() != null) {
            insertStoragePaths(pathBeanDao, chat_data.getQq_file().getScan_all(), QQ_FILE_TYPE, SCAN_ALL);
            insertStoragePaths(pathBeanDao, chat_data.getQq_file().getScan_qq(), QQ_FILE_TYPE, SCAN_QQ);
            insertStoragePaths(pathBeanDao, chat_data.getQq_file().getScan_wx(), QQ_FILE_TYPE, SCAN_WX);
            insertStoragePaths(pathBeanDao, chat_data.getQq_file().getScan_dd(), QQ_FILE_TYPE, SCAN_DD);
            insertStoragePaths(pathBeanDao, chat_data.getQq_file().getScan_other(), QQ_FILE_TYPE, SCAN_OTHER);
            insertStoragePaths(pathBeanDao, chat_data.getQq_file().getScan_system_app(), QQ_FILE_TYPE, SCAN_SYSTEM_APP);

            insertPaths(pathBeanDao, chat_data.getQq_file().getClear_all(), QQ_FILE_TYPE, CLEAR_ALL);
            insertPaths(pathBeanDao, chat_data.getQq_file().getClear_qq(), QQ_FILE_TYPE, CLEAR_QQ);
            insertPaths(pathBeanDao, chat_data.getQq_file().getClear_wx(), QQ_FILE_TYPE, CLEAR_WX);
            insertPaths(pathBeanDao, chat_data.getQq_file().getClear_dd(), QQ_FILE_TYPE, CLEAR_DD);
            insertPaths(pathBeanDao, chat_data.getQq_file().getClear_other(), QQ_FILE_TYPE, CLEAR_OTHER);
            insertPaths(pathBeanDao, chat_data.getQq_file().getClear_system_app(), QQ_FILE_TYPE, CLEAR_SYSTEM_APP);
        }

        //baidu_file 删除数据路径
        if (chat_data.getBaidu_file() != null) {
            insertStoragePaths(pathBeanDao, chat_data.getBaidu_file().getScan_all(), BAIDU_FILE_TYPE, SCAN_ALL);
            insertStoragePaths(pathBeanDao, chat_data.getBaidu_file().getScan_qq(), BAIDU_FILE_TYPE, SCAN_QQ);
            insertStoragePaths(pathBeanDao, chat_data.getBaidu_file().getScan_wx(), BAIDU_FILE_TYPE, SCAN_WX);
            insertStoragePaths(pathBeanDao, chat_data.getBaidu_file().getScan_dd(), BAIDU_FILE_TYPE, SCAN_DD);
            insertStoragePaths(pathBeanDao, chat_data.getBaidu_file().getScan_other(), BAIDU_FILE_TYPE, SCAN_OTHER);
            insertStoragePaths(pathBeanDao, chat_data.getBaidu_file().getScan_system_app(), BAIDU_FILE_TYPE, SCAN_SYSTEM_APP);

            insertPaths(pathBeanDao, chat_data.getBaidu_file().getClear_all(), BAIDU_FILE_TYPE, CLEAR_ALL);
            insertPaths(pathBeanDao, chat_data.getBaidu_file().getClear_qq(), BAIDU_FILE_TYPE, CLEAR_QQ);
            insertPaths(pathBeanDao, chat_data.getBaidu_file().getClear_wx(), BAIDU_FILE_TYPE, CLEAR_WX);
            insertPaths(pathBeanDao, chat_data.getBaidu_file().getClear_dd(), BAIDU_FILE_TYPE, CLEAR_DD);
            insertPaths(pathBeanDao, chat_data.getBaidu_file().getClear_other(), BAIDU_FILE_TYPE, CLEAR_OTHER);
            insertPaths(pathBeanDao, chat_data.getBaidu_file().getClear_system_app(), BAIDU_FILE_TYPE, CLEAR_SYSTEM_APP);
        }

        //kuake_file 删除数据路径
        if (chat_data.getKuake_file() != null) {
            insertStoragePaths(pathBeanDao, chat_data.getKuake_file().getScan_all(), KUAKE_FILE_TYPE, SCAN_ALL);
            insertStoragePaths(pathBeanDao, chat_data.getKuake_file().getScan_qq(), KUAKE_FILE_TYPE, SCAN_QQ);
            insertStoragePaths(pathBeanDao, chat_data.getKuake_file().getScan_wx(), KUAKE_FILE_TYPE, SCAN_WX);
            insertStoragePaths(pathBeanDao, chat_data.getKuake_file().getScan_dd(), KUAKE_FILE_TYPE, SCAN_DD);
            insertStoragePaths(pathBeanDao, chat_data.getKuake_file().getScan_other(), KUAKE_FILE_TYPE, SCAN_OTHER);
            insertStoragePaths(pathBeanDao, chat_data.getKuake_file().getScan_system_app(), KUAKE_FILE_TYPE, SCAN_SYSTEM_APP);

            insertPaths(pathBeanDao, chat_data.getKuake_file().getClear_all(), KUAKE_FILE_TYPE, CLEAR_ALL);
            insertPaths(pathBeanDao, chat_data.getKuake_file().getClear_qq(), KUAKE_FILE_TYPE, CLEAR_QQ);
            insertPaths(pathBeanDao, chat_data.getKuake_file().getClear_wx(), KUAKE_FILE_TYPE, CLEAR_WX);
            insertPaths(pathBeanDao, chat_data.getKuake_file().getClear_dd(), KUAKE_FILE_TYPE, CLEAR_DD);
            insertPaths(pathBeanDao, chat_data.getKuake_file().getClear_other(), KUAKE_FILE_TYPE, CLEAR_OTHER);
            insertPaths(pathBeanDao, chat_data.getKuake_file().getClear_system_app(), KUAKE_FILE_TYPE, CLEAR_SYSTEM_APP);
        }
    }

    /**
     * Like insertPaths, this method inserts nothing when ListUtils.isEmpty reports the list empty,
     * so a null scan_all is skipped.
     */
    public static void insertStoragePaths(ScanPathBeanDao pathBeanDao, List<String> scan_all, String type, String scanAll) {
        if (ListUtils.isEmpty(scan_all)) {
            return;
        }
        for (String string : scan_all) {
            FileRecord bean = new FileRecord();
            // The storage root File is turned into text by string concatenation with no separator
            // added, so entries need a leading slash: with a root of /storage/emulated/0, "/DCIM"
            // becomes /storage/emulated/0/DCIM, while "DCIM" becomes /storage/emulated/0DCIM.
            bean.setPath(Environment.getExternalStorageDirectory() + string);
            bean.setType(type);
            // scanAll holds whichever childType the caller passes, not only SCAN_ALL;
            // insertBeanPaths passes each SCAN_ value through here.
            bean.setChildType(scanAll);
            // Each path is a separate insert call on the DAO, so a list of n entries makes n
            // calls.
            pathBeanDao.insert(bean);
        }
    }
}
