/*
 * Wraps the raw SQLite database in a greenDAO Database and builds one DaoConfig per DAO class to
 * learn each table's name and columns. It then runs the copy-aside, recreate and copy-back passes
 * strictly in that order, with tableExists as the guard in the first and last passes. The listener
 * owns the real drop and create SQL.
 */
package cn.zenravio.zipfile.compress;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps the rows of the given DAOs' tables: each table is copied aside, the
 * listener drops and recreates all tables, then the columns that the old and new table share are
 * copied back.
 */
public class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqLiteDatabase, ReCreateAllTableListener listener,
                                Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // StandardDatabase adapts the platform database to greenDAO's Database type, which
        // DaoConfig and the listener expect.
        Database db = new StandardDatabase(sqLiteDatabase);
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Each DaoConfig supplies the table name and full column list that both later passes
            // rely on.
            configs.add(new DaoConfig(db, daoClass));
        }
        // Only tables that already exist are copied aside, so a DAO whose table is new gets no
        // temp table and is skipped in the copy-back pass.
        for (DaoConfig config : configs) {
            if (tableExists(db, config.tablename)) {
                // Dropping any leftover _TEMP table first lets this pass succeed even when an
                // earlier run left one behind.
                db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + "_TEMP\"");
                db.execSQL("CREATE TABLE \"" + config.tablename + "_TEMP\" AS SELECT * FROM \"" + config.tablename + "\"");
            }
        }
        // The temp tables must exist before this point, because the drop can remove every DAO
        // table and its rows.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : configs) {
            String temp = config.tablename + "_TEMP";
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> columns = new ArrayList<>();
            // LIMIT 0 returns no rows; the cursor is read only for the old table's column names.
            Cursor cursor = db.rawQuery("SELECT * FROM \"" + temp + "\" LIMIT 0", null);
            List<String> oldColumns = Arrays.asList(cursor.getColumnNames());
            cursor.close();
            // Only columns present in both the new schema and the old table are copied. Example:
            // old (_id, NAME, AGE) and new (_id, NAME, EMAIL) copy _id and NAME, drop AGE, and
            // leave EMAIL to its default.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                }
            }
            // With no shared columns no rows are copied, but the temp table is still dropped
            // below.
            if (!columns.isEmpty()) {
                String list = TextUtils.join(",", columns);
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            // sqlite_master lists every table, so a count above zero means the named table exists.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
