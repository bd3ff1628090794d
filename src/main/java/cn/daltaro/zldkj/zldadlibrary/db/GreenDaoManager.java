/*
 * Lazily builds one app-wide greenDAO stack on the file zldad.db. It opens the file through
 * MySQLiteOpenHelper, so version bumps go through its migration, and keeps the DaoMaster, a
 * current DaoSession and the raw SQLiteDatabase for callers.
 */
package cn.daltaro.zldkj.zldadlibrary.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.daltaro.zldkj.zldadlibrary.ZldADInitializer;

public class GreenDaoManager {
    public DaoMaster mDaoMaster;
    public DaoSession mDaoSession;
    public SQLiteDatabase db;
    public static volatile GreenDaoManager mInstance;

    public GreenDaoManager() {

        // The stack is built only while no instance is stored yet; getInstance's locked double
        // check makes that construction happen once.
        if (mInstance == null) {
            SQLiteOpenHelper helper = new MySQLiteOpenHelper(ZldADInitializer.getApp(), "zldad.db", null);
            mDaoMaster = new DaoMaster(helper.getWritableDatabase());
            db = helper.getWritableDatabase();
            mDaoSession = mDaoMaster.newSession();
        }
    }

    public static GreenDaoManager getInstance() {
        if (mInstance == null) {
            synchronized (GreenDaoManager.class) {
                if (mInstance == null) {
                    mInstance = new GreenDaoManager();
                }
            }
        }
        return mInstance;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public DaoMaster getMaster() {
        return mDaoMaster;
    }

    /**
     * Replaces the stored session, so later getSession calls return this one, with a fresh and
     * empty entity cache.
     */
    public DaoSession getNewSession() {
        mDaoSession = mDaoMaster.newSession();
        return mDaoSession;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

}
