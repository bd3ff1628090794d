/*
 * Binds a greenDAO database to schema version 3 and to the ad record, ad rule and scan path DAOs,
 * and hands out DaoSession objects built from its shared per-DAO config map. Helpers built on
 * OpenHelper report SCHEMA_VERSION to Android, which calls onCreate for a new file, creating all
 * three tables, or onUpgrade when the stored version is lower. DevOpenHelper answers any upgrade
 * by dropping and recreating every table, so its database is empty after a version change.
 */
package cn.daltaro.zldkj.zldadlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.misatix.data.recover.core.db.ScanPathBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Generated greenDAO entry point that ties the schema version to the entity DAOs (the ad records
 * and rules, and the app's scan paths); every DAO it serves must be registered in the constructor.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both OpenHelper constructors pass this value, so raising it makes Android call onUpgrade the
     * next time an older database is opened.
     */
    public static final int SCHEMA_VERSION = 3;

    /**
     * With ifNotExists true the greenDAO statements become CREATE TABLE IF NOT EXISTS, so calling
     * this on a database that already has the tables does not fail.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdRecordBeanDao.createTable(db, ifNotExists);
        AdRuleConfigBeanDao.createTable(db, ifNotExists);
        ScanPathBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Dropping erases all stored ad records, rule configs and scan paths; only upgrade paths call it.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdRecordBeanDao.dropTable(db, ifExists);
        AdRuleConfigBeanDao.dropTable(db, ifExists);
        ScanPathBeanDao.dropTable(db, ifExists);
    }

    /**
     * Opens through DevOpenHelper, so any schema bump wipes the data, and the returned session
     * uses the Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdRecordBeanDao.class);
        registerDaoClass(AdRuleConfigBeanDao.class);
        registerDaoClass(ScanPathBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities, so loading the same key twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            DaoMaster.createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // With ifExists true, a table missing from the old schema does not abort the drop, and
            // onCreate then rebuilds all tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
