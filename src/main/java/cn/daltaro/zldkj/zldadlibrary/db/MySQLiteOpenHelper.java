/*
 * Open helper that meets a schema version increase by calling MigrationHelper.migrate instead of
 * dropping tables, while first-time creation still comes from DaoMaster.OpenHelper.onCreate.
 */
package cn.daltaro.zldkj.zldadlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.zenravio.zipfile.compress.MigrationHelper;

import org.greenrobot.greendao.database.Database;

/**
 * 自定义继承DaoMaster.OpenHelper
 */

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {
    /**
     * @param context Context
     * @param name    数据库名
     * @param factory 游标工厂
     */
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }


    /**
     * 数据库升级
     *
     * @param db
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //通过迁移工具升级表结构
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            // Both callbacks delegate to DaoMaster and so act on all three tables, while only the
            // ad rule and ad record DAO classes are handed to migrate as its trailing arguments.
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, AdRuleConfigBeanDao.class, AdRecordBeanDao.class);
    }
}
