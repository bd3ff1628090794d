/*
 * Maps FileRecord objects to the SQLite table SCAN_PATH_BEAN through greenDAO, with four columns:
 * the _id key, PATH, TYPE and CHILD_TYPE. createTable and dropTable manage the schema. bindValues
 * writes the entity's fields into statement slots 1 to 4 in column order, and the readEntity
 * methods read them back from cursor positions offset to offset+3. The column order in
 * createTable, the Properties ordinals, the bind indexes and the read offsets must all stay in
 * step.
 */
package cn.misatix.data.recover.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.zenravio.zipfile.compress.FileRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCAN_PATH_BEAN": the scan and clear paths of each file type and child type.
 */
public class ScanPathBeanDao extends AbstractDao<FileRecord, Long> {

    public static final String TABLENAME = "SCAN_PATH_BEAN";

    public static class Properties {
        /**
         * Ordinals 0 to 3 match the column positions used by the bind indexes and cursor offsets;
         * only "_id" is flagged as the primary key.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property pathProperty = new Property(1, String.class, "path", false, "PATH");
        public final static Property typeProperty = new Property(2, String.class, "type", false, "TYPE");
        public final static Property childTypeProperty = new Property(3, String.class, "childType", false, "CHILD_TYPE");
    }

    public ScanPathBeanDao(DaoConfig config) {
        super(config);
    }

    public ScanPathBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // again leaves an existing table alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, so ids of deleted
        // rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"SCAN_PATH_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PATH\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"CHILD_TYPE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCAN_PATH_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileRecord entity) {
        // Bindings are cleared first so that a null field leaves its slot NULL instead of the
        // value bound for an earlier entity.
        stmt.clearBindings();
        // A null id leaves slot 1 NULL, so SQLite assigns the key on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getPath() != null) {
            stmt.bindString(2, entity.getPath());
        }
        if (entity.getType() != null) {
            stmt.bindString(3, entity.getType());
        }
        if (entity.getChildType() != null) {
            stmt.bindString(4, entity.getChildType());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileRecord entity) {
        // Same binding as the DatabaseStatement version, for a raw SQLiteStatement.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getPath() != null) {
            stmt.bindString(2, entity.getPath());
        }
        if (entity.getType() != null) {
            stmt.bindString(3, entity.getType());
        }
        if (entity.getChildType() != null) {
            stmt.bindString(4, entity.getChildType());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the offset; a NULL key reads as null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public FileRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order: id, path, type, childType.
        return new FileRecord(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, FileRecord entity, int offset) {
        // Fills an existing entity in place instead of creating a new one.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChildType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(FileRecord entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id, so it becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileRecord entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FileRecord entity) {
        // Unlike getKey, this does not check for null, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
