/*
 * greenDAO mapping between `AdRecordBean` objects and the `AD_RECORD_BEAN` table's 12 columns. One
 * index ties the whole file together: property ordinal N is column N in `CREATE TABLE`, bind
 * position N+1 in `bindValues`, and cursor column `offset`+N in the read methods. Adding, removing
 * or reordering a field means changing all four places, and the entity constructor's parameter
 * order, in step.
 */
package cn.daltaro.zldkj.zldadlibrary.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRecordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AD_RECORD_BEAN".
*/
public class AdRecordBeanDao extends AbstractDao<AdRecordBean, Long> {

    public static final String TABLENAME = "AD_RECORD_BEAN";

    /**
     * Properties of entity AdRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only nullable column, and the primary key; a null id marks an entity that has not
         * been inserted, which `hasKey` and `bindValues` rely on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each property from here on is a primitive `int` or `long`, which is why every column
         * after `_id` is NOT NULL and is read without a null check.
         */
        public final static Property AdType = new Property(1, int.class, "adType", false, "AD_TYPE");
        public final static Property GdtTotalNum = new Property(2, int.class, "gdtTotalNum", false, "GDT_TOTAL_NUM");
        public final static Property TtTotalNum = new Property(3, int.class, "ttTotalNum", false, "TT_TOTAL_NUM");
        public final static Property GdtMinNumOfUnitTime = new Property(4, int.class, "gdtMinNumOfUnitTime", false, "GDT_MIN_NUM_OF_UNIT_TIME");
        public final static Property TtMinNumOfUnitTime = new Property(5, int.class, "ttMinNumOfUnitTime", false, "TT_MIN_NUM_OF_UNIT_TIME");
        public final static Property FirstShowTimeOfUnitTimeMinNum = new Property(6, long.class, "firstShowTimeOfUnitTimeMinNum", false, "FIRST_SHOW_TIME_OF_UNIT_TIME_MIN_NUM");
        public final static Property GdtMaxNumOfUnitTime = new Property(7, int.class, "gdtMaxNumOfUnitTime", false, "GDT_MAX_NUM_OF_UNIT_TIME");
        public final static Property TtMaxNumOfUnitTime = new Property(8, int.class, "ttMaxNumOfUnitTime", false, "TT_MAX_NUM_OF_UNIT_TIME");
        public final static Property FirstShowTimeOfUnitTimeMaxNum = new Property(9, long.class, "firstShowTimeOfUnitTimeMaxNum", false, "FIRST_SHOW_TIME_OF_UNIT_TIME_MAX_NUM");
        public final static Property CurExecuteTieredType = new Property(10, int.class, "curExecuteTieredType", false, "CUR_EXECUTE_TIERED_TYPE");
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public AdRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AdRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With `IF NOT EXISTS`, calling this when the table already exists is a no-op rather than
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on `_id` means SQLite assigns ids when none is bound and does not reuse
        // ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AD_TYPE\" INTEGER NOT NULL ," + // 1: adType
                "\"GDT_TOTAL_NUM\" INTEGER NOT NULL ," + // 2: gdtTotalNum
                "\"TT_TOTAL_NUM\" INTEGER NOT NULL ," + // 3: ttTotalNum
                "\"GDT_MIN_NUM_OF_UNIT_TIME\" INTEGER NOT NULL ," + // 4: gdtMinNumOfUnitTime
                "\"TT_MIN_NUM_OF_UNIT_TIME\" INTEGER NOT NULL ," + // 5: ttMinNumOfUnitTime
                "\"FIRST_SHOW_TIME_OF_UNIT_TIME_MIN_NUM\" INTEGER NOT NULL ," + // 6: firstShowTimeOfUnitTimeMinNum
                "\"GDT_MAX_NUM_OF_UNIT_TIME\" INTEGER NOT NULL ," + // 7: gdtMaxNumOfUnitTime
                "\"TT_MAX_NUM_OF_UNIT_TIME\" INTEGER NOT NULL ," + // 8: ttMaxNumOfUnitTime
                "\"FIRST_SHOW_TIME_OF_UNIT_TIME_MAX_NUM\" INTEGER NOT NULL ," + // 9: firstShowTimeOfUnitTimeMaxNum
                "\"CUR_EXECUTE_TIERED_TYPE\" INTEGER NOT NULL ," + // 10: curExecuteTieredType
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 11: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With `ifExists`, dropping a missing table succeeds instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AdRecordBean entity) {
        // Clearing first matters because statements are reused: without it, a null-id entity would
        // keep the previous entity's id at position 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, position 1 stays unbound (NULL), and SQLite then generates the
            // `_id`.
            stmt.bindLong(1, id);
        }
        // Positions 2 to 12 hold ordinals 1 to 11; for example `updateTime`, ordinal 11, binds at
        // position 12.
        stmt.bindLong(2, entity.getAdType());
        stmt.bindLong(3, entity.getGdtTotalNum());
        stmt.bindLong(4, entity.getTtTotalNum());
        stmt.bindLong(5, entity.getGdtMinNumOfUnitTime());
        stmt.bindLong(6, entity.getTtMinNumOfUnitTime());
        stmt.bindLong(7, entity.getFirstShowTimeOfUnitTimeMinNum());
        stmt.bindLong(8, entity.getGdtMaxNumOfUnitTime());
        stmt.bindLong(9, entity.getTtMaxNumOfUnitTime());
        stmt.bindLong(10, entity.getFirstShowTimeOfUnitTimeMaxNum());
        stmt.bindLong(11, entity.getCurExecuteTieredType());
        stmt.bindLong(12, entity.getUpdateTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AdRecordBean entity) {
        // Same binding for the platform `SQLiteStatement`; keep it identical to the
        // `DatabaseStatement` version above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAdType());
        stmt.bindLong(3, entity.getGdtTotalNum());
        stmt.bindLong(4, entity.getTtTotalNum());
        stmt.bindLong(5, entity.getGdtMinNumOfUnitTime());
        stmt.bindLong(6, entity.getTtMinNumOfUnitTime());
        stmt.bindLong(7, entity.getFirstShowTimeOfUnitTimeMinNum());
        stmt.bindLong(8, entity.getGdtMaxNumOfUnitTime());
        stmt.bindLong(9, entity.getTtMaxNumOfUnitTime());
        stmt.bindLong(10, entity.getFirstShowTimeOfUnitTimeMaxNum());
        stmt.bindLong(11, entity.getCurExecuteTieredType());
        stmt.bindLong(12, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // `offset` is where this entity's columns start in the cursor, which is nonzero when they
        // follow other columns; with offset 5, the key is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdRecordBean readEntity(Cursor cursor, int offset) {
        // Arguments must follow the entity constructor's parameter order; with offset 0, `adType`
        // comes from column 1 and `updateTime` from column 11.
        AdRecordBean entity = new AdRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // adType
            cursor.getInt(offset + 2), // gdtTotalNum
            cursor.getInt(offset + 3), // ttTotalNum
            cursor.getInt(offset + 4), // gdtMinNumOfUnitTime
            cursor.getInt(offset + 5), // ttMinNumOfUnitTime
            cursor.getLong(offset + 6), // firstShowTimeOfUnitTimeMinNum
            cursor.getInt(offset + 7), // gdtMaxNumOfUnitTime
            cursor.getInt(offset + 8), // ttMaxNumOfUnitTime
            cursor.getLong(offset + 9), // firstShowTimeOfUnitTimeMaxNum
            cursor.getInt(offset + 10), // curExecuteTieredType
            cursor.getLong(offset + 11) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdRecordBean entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same column layout as
        // the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdType(cursor.getInt(offset + 1));
        entity.setGdtTotalNum(cursor.getInt(offset + 2));
        entity.setTtTotalNum(cursor.getInt(offset + 3));
        entity.setGdtMinNumOfUnitTime(cursor.getInt(offset + 4));
        entity.setTtMinNumOfUnitTime(cursor.getInt(offset + 5));
        entity.setFirstShowTimeOfUnitTimeMinNum(cursor.getLong(offset + 6));
        entity.setGdtMaxNumOfUnitTime(cursor.getInt(offset + 7));
        entity.setTtMaxNumOfUnitTime(cursor.getInt(offset + 8));
        entity.setFirstShowTimeOfUnitTimeMaxNum(cursor.getLong(offset + 9));
        entity.setCurExecuteTieredType(cursor.getInt(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AdRecordBean entity, long rowId) {
        // Copies the id SQLite generated back into the entity, so a later `hasKey` returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdRecordBean entity) {
        // Returns null for a null entity instead of reading from it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AdRecordBean entity) {
        // True only for an entity with an id, i.e. inserted or given an id by hand.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets the base DAO update and refresh these entities.
        return true;
    }
    
}
