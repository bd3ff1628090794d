/*
 * Reads device advertising identifiers and counts, per identifier, how often a fetch returned a
 * value or null, all held in static fields shared by the process. getInstance builds one client,
 * which starts a worker HandlerThread, opens an IdentifierDatabase and reads the installed
 * com.vivo.vms version. Fetch methods return a cached field or post a query to the worker. The
 * worker stores the result, counts it and notifies syncLock so waitForResult can stop early. Every
 * 600 seconds the counters are written to the database and reset.
 */
package cn.zenravio.zipfile.compress;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description:VivoIdentifierClient   vivo 广告id工具类
 */
public class VivoIdentifierClient {

    /**
     * Lowest com.vivo.vms version code at which checkPackages and saveUidRecords do any work; a
     * missing package gives 0, so both return early.
     */
    public static int MIN_VERSION_CODE = 13;

    /**
     * Cached result of checkSupported; only true sticks, because isSupported checks the properties
     * again while this is false.
     */
    public static boolean supported = false;

    /**
     * Last identifier values, shared by all callers; the worker writes them and the fetch methods
     * return them, so a non-null value acts as a cache.
     */
    public static String oaidValue = null;
    public static String vaidValue = null;
    public static String aaidValue = null;
    public static String udidValue = null;
    public static String supplierValue = null;
    public static String statusValue = null;

    // 直接获取时的计数
    public static int oaidValidCount = 0;
    public static int oaidNullCount = 0;
    public static int vaidValidCount = 0;
    public static int vaidNullCount = 0;
    public static int aaidValidCount = 0;
    public static int aaidNullCount = 0;

    // 工作线程读取后的计数
    public static int oaidReadValidCount = 0;
    public static int oaidReadNullCount = 0;
    public static int vaidReadValidCount = 0;
    public static int vaidReadNullCount = 0;
    public static int aaidReadValidCount = 0;
    public static int aaidReadNullCount = 0;

    /**
     * Created once under the class lock in getInstance; volatile, so the double-checked read
     * outside the lock sees a fully built object.
     */
    public static volatile VivoIdentifierClient instance = null;
    /**
     * Set by the constructor and used by the worker handler, the periodic save and the package
     * record methods.
     */
    public static volatile IdentifierDatabase database = null;
    /**
     * Created in initWorkThread; every database query from a fetch request runs on this thread's
     * looper.
     */
    public static HandlerThread workThread;
    public static Handler workHandler;
    /**
     * Set once from the first non-null context passed to getInstance, preferring its application
     * context; later contexts are ignored.
     */
    public static Context appContext;

    /**
     * At most one observer per identifier, created by registerObserver; non-null means that
     * identifier's URI is already registered.
     */
    public static IdentifierObserver oaidObserver;
    public static IdentifierObserver vaidObserver;
    public static IdentifierObserver aaidObserver;
    public static IdentifierObserver statusObserver;

    /**
     * com.vivo.vms version code read once at construction; 0 when the package is not installed.
     */
    public final int versionCode;
    public static String aaidCache;

    /**
     * Monitor shared by waitForResult, which waits on it, and the worker handler, which notifies
     * it after each query.
     */
    public static Object syncLock = new Object();

    /**
     * Order matters: the worker must exist before any request is posted, and the database must be
     * set before the worker handles one. Only getInstance calls this, after appContext is set.
     */
    public VivoIdentifierClient() {
        initWorkThread();
        database = new IdentifierDatabase(appContext);
        versionCode = getVersionCode(appContext);
    }

    public static void initWorkThread() {
        workThread = new HandlerThread("SqlWorkThread");
        workThread.start();
        // Bound to the worker looper, so handleMessage and its database queries run off the
        // caller's thread.
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REQUEST: {

                        // KEY_APP_ID is only put for VAID, AAID and app-id queries (see
                        // postRequest); for any other type appid is null here.
                        int type = msg.getData().getInt(KEY_TYPE);
                        String appid = msg.getData().getString(KEY_APP_ID);
                        try {
                            // For OAID and supplier the field is overwritten even with null. VAID,
                            // AAID, UDID and status keep their old value when the read returns
                            // null.
                            String result = database.queryValue(type, appid);
                            switch (type) {
                                case TYPE_OAID:
                                    String oaid = result;
                                    oaidValue = oaid;
                                    // Counted as a read hit or miss; the RESULT_* codes keep these
                                    // counts apart from the direct fetch counts.
                                    recordResult(RESULT_OAID_READ, oaidValue);
                                    break;
                                case TYPE_VAID:
                                    String vaid = result;
                                    if (vaid != null) {
                                        vaidValue = vaid;
                                    }
                                    recordResult(RESULT_VAID_READ, vaidValue);
                                    break;
                                case TYPE_AAID:
                                    String aaid = result;
                                    if (aaid != null) {
                                        aaidValue = aaid;
                                    }
                                    recordResult(RESULT_AAID_READ, aaidValue);
                                    break;
                                case TYPE_UDID:
                                    String udid = result;
                                    if (udid != null) {
                                        udidValue = udid;
                                    }
                                    break;
                                case TYPE_SUPPLIER:
                                    supplierValue = result;
                                    break;
                                case TYPE_OAID_STATUS:
                                    String status = result;
                                    if (status != null) {
                                        statusValue = status;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            new StringBuilder().append("readException:").append(e.toString());
                        }

                        // The monitor must be held to call notify. It runs even when no thread
                        // waits, as after requestAsync. A waiting waitForResult then returns
                        // before its 2 second limit, and notify wakes only one waiter.
                        synchronized (getSyncLock()) {
                            getSyncLock().notify();
                        }
                        break;
                    }
                }
            }
        };
    }

    public static String getAaidValue() {
        return aaidValue;
    }

    public static Object getSyncLock() {
        return syncLock;
    }

    /**
     * Static bridge to the instance formatter, used by the anonymous periodic task.
     */
    public static String formatIdCounts(VivoIdentifierClient sf, final int cnt1, final int cnt2, final int cnt3, final int cnt4) {
        return sf.formatCounts(cnt1, cnt2, cnt3, cnt4);
    }

    // 每 600 秒把计数写入数据库后清零
    public final void schedulePeriodicSave() {
        // Makes a new single-thread scheduler each call; getInstance calls this once, right after
        // construction. The first run comes 600 seconds after scheduling. Because this is a fixed
        // delay, each later run starts 600 seconds after the previous one ends.
        ScheduledExecutorService scheExec = Executors.newScheduledThreadPool(1);
        scheExec.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                int total = getOaidValidCount() + getOaidNullCount() + getOaidReadValidCount() + getVaidReadNullCount();
                total += getVaidValidCount() + getVaidNullCount() + getVaidReadValidCount() + getVaidReadNullCount();
                total += getAaidValidCount() + getAaidNullCount() + getAaidReadValidCount() + getAaidReadNullCount();
                // Nothing is written when every summed counter is zero, so idle periods add no
                // rows.
                if (total > 0) {
                    ContentValues[] cvArr = new ContentValues[1];
                    ContentValues values = new ContentValues();
                    // Each column holds valid,null;readValid,readNull; for example, counts 3, 1, 2
                    // and 0 give "3,1;2,0".
                    values.put("oaid", formatIdCounts(VivoIdentifierClient.this, getOaidValidCount(), getOaidNullCount(), getOaidReadValidCount(), getOaidReadNullCount()));
                    values.put("vaid", formatIdCounts(VivoIdentifierClient.this, getVaidValidCount(), getVaidNullCount(), getVaidReadValidCount(), getVaidReadNullCount()));
                    values.put("aaid", formatIdCounts(VivoIdentifierClient.this, getAaidValidCount(), getAaidNullCount(), getAaidReadValidCount(), getAaidReadNullCount()));
                    cvArr[0] = values;
                    // One row is stored with the literal type 7, the same value as
                    // TYPE_STATISTICS, under the name "vivo".
                    getDatabase().insertValues(7, "vivo", cvArr);
                    // Each setter returns its argument, so the nested calls pass 0 outward and
                    // every counter in both chains ends at zero.
                    setOaidValidCount(setOaidNullCount(setVaidValidCount(setVaidNullCount(setAaidValidCount(setAaidNullCount(0))))));

                    setOaidReadValidCount(setOaidReadNullCount(setVaidReadValidCount(setVaidReadNullCount(setAaidReadValidCount(setAaidReadNullCount(0))))));
                }
            }
        }, 600, 600, TimeUnit.SECONDS
        );
    }

    public static IdentifierDatabase getDatabase() {
        return database;
    }

    public static String getOaidValue() {
        return oaidValue;
    }

    public static String getVaidValue() {
        return vaidValue;
    }

    public static int getOaidValidCount() {
        return oaidValidCount;
    }

    public static int getOaidNullCount() {
        return oaidNullCount;
    }

    public static int getVaidValidCount() {
        return vaidValidCount;
    }

    public static int getVaidNullCount() {
        return vaidNullCount;
    }

    public static int getAaidValidCount() {
        return aaidValidCount;
    }

    public static int getAaidNullCount() {
        return aaidNullCount;
    }

    public static int getOaidReadValidCount() {
        return oaidReadValidCount;
    }

    public static int getOaidReadNullCount() {
        return oaidReadNullCount;
    }

    public static int getVaidReadValidCount() {
        return vaidReadValidCount;
    }

    public static int getVaidReadNullCount() {
        return vaidReadNullCount;
    }

    public static int getAaidReadValidCount() {
        return aaidReadValidCount;
    }

    public static int getAaidReadNullCount() {
        return aaidReadNullCount;
    }

    /**
     * Wrapper used by the worker handler; same effect as countResult.
     */
    public static void recordResult(int result, String value) {
        countResult(result, value);
    }


    /**
     * Request types; the worker switches on these, and postRequest uses them to decide whether an
     * appid goes with the request.
     */
    public static final int TYPE_OAID = 0;
    public static final int TYPE_VAID = 1;
    public static final int TYPE_AAID = 2;
    public static final int TYPE_UDID = 3;
    public static final int TYPE_SUPPLIER = 4;
    public static final int TYPE_OAID_STATUS = 5;
    public static final int TYPE_APPID_QUERY = 6;

    public static final int TYPE_STATISTICS = 7;
    /**
     * Codes used only by countResult, marking counts taken after a worker read rather than on a
     * fetch call.
     */
    public static final int RESULT_OAID_READ = 8;
    public static final int RESULT_VAID_READ = 9;
    public static final int RESULT_AAID_READ = 10;
    /**
     * Longest time waitForResult blocks, in milliseconds.
     */
    public static final int TIMEOUT_MILLIS = 2000;

    public static final int MSG_REQUEST = 11;

    public static final String TAG = "VMS_SDK_Client";

    /**
     * Read by checkSupported; the value "1" in either property marks the device as supported.
     */
    public static final String PROP_IDENTIFIER_SUPPORTED = "persist.sys.identifierid.supported";
    public static final String PROP_IDENTIFIER_ID = "persist.sys.identifierid";

    public static final String VAID_NAME = "VAID";
    public static final String OAID_NAME = "OAID";
    public static final String OAID_STATUS_NAME = "OAIDSTATUS";

    public static final String KEY_TYPE = "type";
    public static final String KEY_APP_ID = "appid";
    /**
     * Package whose version gates the record methods, and authority of the content URI the
     * observers watch.
     */
    public static final String VMS_PACKAGE = "com.vivo.vms";
    public static final String IDENTIFIER_URI = "content://com.vivo.vms.IdProvider/IdentifierId";

    /**
     * Checks the first property, then the second; supported ends true when either one reads "1".
     */
    public static void checkSupported() {
        String value;

        value = getSystemProperty(PROP_IDENTIFIER_SUPPORTED, "0");
        supported = "1".equals(value);
        if (supported) {
            return;
        }

        value = getSystemProperty(PROP_IDENTIFIER_ID, "0");
        supported = "1".equals(value);
        if (supported) {
            return;
        }
    }

    /**
     * A false result is not cached, so each call on an unsupported device reads the system
     * properties again.
     */
    public static boolean isSupported() {
        if (!supported) {
            checkSupported();
        }
        return supported;
    }

    /**
     * Reads android.os.SystemProperties.get by reflection because that class is hidden from apps;
     * any failure, including a missing class or method, leaves the default as the result.
     */
    public static String getSystemProperty(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(clz, property, "0");
        } catch (Throwable e) {
            new StringBuilder().append("getProperty: invoke is error").append(e.getMessage());
        }
        return value;
    }

    /**
     * Returns null only when appContext was never set and context is null; otherwise the client is
     * built on the first call and reused after that.
     */
    public static VivoIdentifierClient getInstance(Context context) {

        if (appContext == null) {
            if (context == null) {
                return null;
            }
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
        }
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two racing first callers from both constructing a client and both
        // scheduling the save task.
        if (instance == null) {
            synchronized (VivoIdentifierClient.class) {
                if (instance == null) {
                    instance = new VivoIdentifierClient();
                    instance.schedulePeriodicSave();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null on unsupported devices without creating the client or its thread.
     */
    public static VivoIdentifierClient getSupportedInstance(Context context) {
        if (!isSupported()) {
            return null;
        }
        return getInstance(context);
    }

    /**
     * Adds one to one of twelve counters, picked by the code and by whether value is null; other
     * codes such as TYPE_UDID change nothing.
     */
    public static void countResult(final int check, final String value) {
        switch (check) {
            case TYPE_OAID:
                if (value == null) {
                    oaidNullCount ++;
                } else {
                    oaidValidCount ++;
                }
                break;
            case TYPE_VAID:
                if (value == null) {
                    vaidNullCount ++;
                } else  {
                    vaidValidCount ++;
                }

                break;
            case TYPE_AAID:
                if (value == null) {
                    aaidNullCount++;
                } else {
                    aaidValidCount++;
                }
                break;

            case RESULT_OAID_READ:
                if (value == null) {
                    oaidReadNullCount ++;
                } else {
                    oaidReadValidCount ++;
                }
                break;
            case RESULT_VAID_READ:
                if (value == null) {
                    vaidReadNullCount ++;
                } else {
                    vaidReadValidCount ++;
                }
                break;
            case RESULT_AAID_READ:
                if (value == null) {
                    aaidReadNullCount ++;
                } else {
                    aaidReadValidCount ++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 when com.vivo.vms is not installed, which puts versionCode below MIN_VERSION_CODE.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(VMS_PACKAGE, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Setters return the value they store so they can be nested, as in the periodic reset.
     */
    public static int setOaidValidCount(int value) {
        oaidValidCount = value;
        return value;
    }

    public static int setOaidNullCount(final int value) {
        oaidNullCount = value;
        return value;
    }

    public static int setVaidValidCount(final int value) {
        vaidValidCount = value;
        return value;
    }

    public static int setVaidNullCount(final int value) {
        vaidNullCount = value;
        return value;
    }

    public static int setAaidValidCount(final int value) {
        aaidValidCount = value;
        return value;
    }

    public static int setAaidNullCount(final int value) {
        aaidNullCount = value;
        return value;
    }

    public static int setOaidReadValidCount(final int value) {
        oaidReadValidCount = value;
        return value;
    }

    public static int setOaidReadNullCount(final int value) {
        oaidReadNullCount = value;
        return value;
    }

    public static int setVaidReadValidCount(final int value) {
        vaidReadValidCount = value;
        return value;
    }

    public static int setVaidReadNullCount(final int value) {
        vaidReadNullCount = value;
        return value;
    }

    public static int setAaidReadValidCount(final int value) {
        aaidReadValidCount = value;
        return value;
    }

    public static int setAaidReadNullCount(final int value) {
        aaidReadNullCount = value;
        return value;
    }

    public static String setAaidValue(final String value) {
        aaidValue = value;
        return value;
    }

    public static String setUdidValue(final String value) {
        udidValue = value;
        return value;
    }

    public static String setOaidValue(final String value) {
        oaidValue = value;
        return value;
    }

    public static String setVaidValue(final String value) {
        vaidValue = value;
        return value;
    }

    public static String setSupplierValue(final String value) {
        supplierValue = value;
        return value;
    }

    public static String setStatusValue(final String value) {
        statusValue = value;
        return value;
    }

    /**
     * Joins four counts as "a,b;c,d".
     */
    public final String formatCounts(final int cnt1, final int cnt2, final int cnt3, final int cnt4) {
        return cnt1 + "," + cnt2 + ";" + cnt3 + "," + cnt4;
    }

    /**
     * 逐条查询 "包名:uid" 记录，格式不符的条目跳过
     */
    public  List checkPackages(List<String> packageChecks) {

        // Returns null, not an empty list, for a missing or old VMS package, for null or empty
        // input, and when any check throws.
        if (versionCode < MIN_VERSION_CODE) {
            return null;
        }

        if (packageChecks == null || packageChecks.size() == 0) {
            return null;
        }
        try {
            List<Boolean> result = new ArrayList<>();
            // Entries are "packageName:uid". One with no colon or with two, such as "a:b:c", is
            // skipped, so the result can be shorter than the input and its positions may not line
            // up. "pkg.name:10123" checks name pkg.name with uid 10123.
            for (int i = 0; i < packageChecks.size(); i++) {
                String packageCheck = packageChecks.get(i);
                String[] split = packageCheck.split(":");
                if (split.length == 2) {
                    String pn = split[0];
                    String uidStr = split[1];
                    // The literal type 6 is the same value as TYPE_APPID_QUERY.
                    boolean res = database.checkRecord(6, "vivo", pn, uidStr);
                    result.add(res);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike checkPackages, one malformed entry makes the whole call return false before anything
     * is inserted.
     */
    public  boolean saveUidRecords(List<String> packageUidRecords) {
        if (versionCode < MIN_VERSION_CODE) {
            return false;
        }

        if (packageUidRecords == null || packageUidRecords.size() == 0) {
            return false;
        }

        try {
            ContentValues[] cvArr = new ContentValues[packageUidRecords.size()];

            // Every row in one call gets the same timestamp string, formatted in the device's
            // default time zone.
            long currentTime = System.currentTimeMillis();
            Date dt = new Date(currentTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(dt);
            for (int i = 0; i < packageUidRecords.size(); i++) {
                ContentValues cv = new ContentValues();
                String packageUidRecord = packageUidRecords.get(i);
                String[] split = packageUidRecord.split(":");

                if (split.length != 2) {
                    return false;
                }

                String pn = split[0];
                String uid = split[1];
                cv.put("packageName", pn);
                cv.put("uid", uid);
                cv.put("value", dateStr);
                cvArr[i] = cv;
            }

            // Inserts all rows in one call and returns the database's result unchanged.
            return database.insertValues(6, "vivo", cvArr);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the cached OAID at once. Otherwise it posts a worker query and returns the field as
     * it stands right after posting. That can still be null, since the query runs later on the
     * worker, so the value shows up in later calls. Each call adds one direct hit or miss count.
     */
    public String fetchOaid() {

        if (oaidValue != null) {
            countResult(TYPE_OAID, oaidValue);
            return oaidValue;
        }

        requestAsync(TYPE_OAID, null);

        // Registers the change observer the first time the value is missing.
        if (oaidObserver == null) {
            registerObserver(appContext, TYPE_OAID, null);
        }

        countResult(TYPE_OAID, oaidValue);
        return oaidValue;
    }

    /**
     * Same flow as fetchOaid, but the worker query carries the appid "vivo".
     */
    public String fetchVaid() {

        if (vaidValue != null) {
            countResult(TYPE_VAID, vaidValue);
            return vaidValue;
        }

        requestAsync(TYPE_VAID, "vivo");

        if (vaidObserver == null) {
            registerObserver(appContext, TYPE_VAID, "vivo");
        }

        countResult(TYPE_VAID, vaidValue);
        return vaidValue;
    }

    /**
     * Same flow as fetchVaid, for the AAID field and observer.
     */
    public String fetchAaid() {
        if (aaidValue != null) {
            countResult(TYPE_AAID, aaidValue);
            return aaidValue;
        }

        requestAsync(TYPE_AAID, "vivo");

        if (aaidObserver == null) {
            registerObserver(appContext, TYPE_AAID, "vivo");
        }

        countResult(TYPE_AAID, aaidValue);
        return aaidValue;
    }

    /**
     * Blocks up to 2 seconds for the worker query before reading the field, so unlike fetchOaid it
     * can return a value found by this call. If run on the worker thread it waits on its own queue
     * until the timeout.
     */
    public String fetchOaidAndWait() {

        if (oaidValue != null) {
            countResult(TYPE_OAID, oaidValue);
            return oaidValue;
        }

        waitForResult(TYPE_OAID, null);

        if (oaidObserver == null) {
            registerObserver(appContext, TYPE_OAID, null);
        }

        countResult(TYPE_OAID, oaidValue);
        return oaidValue;
    }

    public String fetchVaidAndWait() {

        if (vaidValue != null) {
            countResult(TYPE_VAID, vaidValue);
            return vaidValue;
        }

        waitForResult(TYPE_VAID, "vivo");

        if (vaidObserver == null) {
            registerObserver(appContext, TYPE_VAID, "vivo");
        }

        countResult(TYPE_VAID, vaidValue);
        return vaidValue;
    }

    public String fetchAaidAndWait() {

        if (aaidValue != null) {
            countResult(TYPE_AAID, aaidValue);
            return aaidValue;
        }

        waitForResult(TYPE_AAID, "vivo");

        if (aaidObserver == null) {
            registerObserver(appContext, TYPE_AAID, "vivo");
        }

        countResult(TYPE_AAID, aaidValue);
        return aaidValue;
    }

    /**
     * Queries and waits on every call, with no cache check, so each call costs a worker round
     * trip.
     */
    public String fetchSupplier() {
        waitForResult(TYPE_SUPPLIER, null);
        return supplierValue;
    }

    /**
     * Does not block; returns the cached status, or whatever the field holds right after posting.
     */
    public String fetchStatus() {
        if (statusValue != null) {
            return statusValue;
        }

        requestAsync(TYPE_OAID_STATUS, "vivo");
        return statusValue;
    }

    /**
     * UDID is not counted and has no observer.
     */
    public String fetchUdid() {
        if (udidValue != null) {
            return udidValue;
        }

        waitForResult(TYPE_UDID, null);
        return udidValue;
    }

    public String fetchStatusAndWait() {
        if (statusValue != null) {
            return statusValue;
        }

        waitForResult(TYPE_OAID_STATUS, "vivo");
        return statusValue;
    }

    // 监听对应 id 的数据变化
    public synchronized static void registerObserver(Context context, int type, String appid) {

        // Synchronized on the class, so two callers cannot both create an observer for one type.
        // Each URI is IDENTIFIER_URI plus a suffix: the caller's package name for AAID, OAID_NAME
        // with descendants also watched for OAID, or VAID_NAME, an underscore and appid for VAID.
        // Other types register nothing.
        switch (type) {
            case TYPE_AAID: {
                if (aaidObserver == null) {
                    aaidObserver = new IdentifierObserver(instance, type, appid);
                    context.getContentResolver().registerContentObserver(Uri.parse(IDENTIFIER_URI + "/" + context.getPackageName()), false, aaidObserver);
                }
                break;
            }
            case TYPE_OAID: {
                if (oaidObserver == null) {
                    oaidObserver = new IdentifierObserver(instance, type, null);
                    context.getContentResolver().registerContentObserver(Uri.parse(IDENTIFIER_URI + "/" + OAID_NAME), true, oaidObserver);
                }
                break;
            }
            case TYPE_VAID: {
                if (vaidObserver == null) {
                    vaidObserver = new IdentifierObserver(instance, type, appid);
                    context.getContentResolver().registerContentObserver(Uri.parse(IDENTIFIER_URI + "/" + VAID_NAME + "_" + appid), false, vaidObserver);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Posts the query and returns without waiting.
     */
    public final void requestAsync(int type, String appid) {
        postRequest(type, appid);
    }

    // 发送请求并最多等待 2 秒，等待工作线程通知
    public final void waitForResult(int type, String appid) {
        // The request is posted while syncLock is held, and the worker must take the same lock to
        // notify. So the notify cannot arrive before wait releases the lock, and it is never
        // missed. Returns after the notify, the 2 second timeout or an interrupt, which is
        // swallowed.
        synchronized (syncLock) {
            postRequest(type, appid);
            long startTime = SystemClock.uptimeMillis();
            try {
                syncLock.wait(TIMEOUT_MILLIS);
            } catch (InterruptedException ignored) {
            }
            long waitTime = SystemClock.uptimeMillis() - startTime;
            int timeoutCompare = waitTime < TIMEOUT_MILLIS ? -1 : waitTime == TIMEOUT_MILLIS ? 0 : 1;
        }
    }

    public void postRequest(int type, String appid) {
        // Needs workHandler, which the constructor creates; the worker handles messages in the
        // order they are posted.
        Message msg = workHandler.obtainMessage();
        msg.what = MSG_REQUEST;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        // Only these types carry appid; the others leave KEY_APP_ID unset.
        switch (type) {
            case TYPE_VAID:
            case TYPE_AAID:
            case TYPE_APPID_QUERY: {
                bundle.putString(KEY_APP_ID, appid);
                break;
            }
            default:
                break;
        }
        msg.setData(bundle);
        workHandler.sendMessage(msg);
    }

}
