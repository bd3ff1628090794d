/*
 * greenDAO mapping between `AdRuleConfigBean` objects and the `AD_RULE_CONFIG_BEAN` table's 14
 * columns. Property ordinal N is column N in `CREATE TABLE`, bind position N+1, and cursor column
 * `offset`+N. Each of these places and the entity constructor must change together when a field is
 * added or moved. Unlike the record table, it has a second nullable column, the text
 * `AD_PLATFORM_PRIORITY`, which is bound and read with its own null checks.
 */
package cn.daltaro.zldkj.zldadlibrary.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRuleConfigBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AD_RULE_CONFIG_BEAN".
*/
public class AdRuleConfigBeanDao extends AbstractDao<AdRuleConfigBean, Long> {

    public static final String TABLENAME = "AD_RULE_CONFIG_BEAN";

    /**
     * Properties of entity AdRuleConfigBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Nullable primary key; null means the entity has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdType = new Property(1, int.class, "adType", false, "AD_TYPE");
        public final static Property ShowGdtMinNum = new Property(2, int.class, "showGdtMinNum", false, "SHOW_GDT_MIN_NUM");
        /**
         * The column name is `SHOW_TTMIN_NUM`, with consecutive capitals kept together, not
         * `SHOW_TT_MIN_NUM`; raw SQL must use the names exactly as declared here.
         */
        public final static Property ShowTTMinNum = new Property(3, int.class, "showTTMinNum", false, "SHOW_TTMIN_NUM");
        /**
         * A `long`, so it is read with `getLong` and written with `bindLong`, not with the `int`
         * calls.
         */
        public final static Property UnitTimeOfMinNum = new Property(4, long.class, "unitTimeOfMinNum", false, "UNIT_TIME_OF_MIN_NUM");
        public final static Property ShowGdtMaxNum = new Property(5, int.class, "showGdtMaxNum", false, "SHOW_GDT_MAX_NUM");
        public final static Property ShowTTMaxNum = new Property(6, int.class, "showTTMaxNum", false, "SHOW_TTMAX_NUM");
        public final static Property UnitTimeOfMaxNum = new Property(7, long.class, "unitTimeOfMaxNum", false, "UNIT_TIME_OF_MAX_NUM");
        public final static Property ShowGdtAdRate = new Property(8, int.class, "showGdtAdRate", false, "SHOW_GDT_AD_RATE");
        public final static Property ShowTTAdRate = new Property(9, int.class, "showTTAdRate", false, "SHOW_TTAD_RATE");
        public final static Property ColseBtnCasualClickRate = new Property(10, int.class, "colseBtnCasualClickRate", false, "COLSE_BTN_CASUAL_CLICK_RATE");
        public final static Property ColseBtnLocation = new Property(11, int.class, "colseBtnLocation", false, "COLSE_BTN_LOCATION");
        /**
         * The only `String` property and the only nullable column besides `_id`.
         */
        public final static Property AdPlatformPriority = new Property(12, String.class, "adPlatformPriority", false, "AD_PLATFORM_PRIORITY");
        public final static Property UpdateTime = new Property(13, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public AdRuleConfigBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AdRuleConfigBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // `IF NOT EXISTS` makes repeated creation a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // `AD_PLATFORM_PRIORITY` is the only column without NOT NULL, matching its nullable
        // `String` property.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_RULE_CONFIG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AD_TYPE\" INTEGER NOT NULL ," + // 1: adType
                "\"SHOW_GDT_MIN_NUM\" INTEGER NOT NULL ," + // 2: showGdtMinNum
                "\"SHOW_TTMIN_NUM\" INTEGER NOT NULL ," + // 3: showTTMinNum
                "\"UNIT_TIME_OF_MIN_NUM\" INTEGER NOT NULL ," + // 4: unitTimeOfMinNum
                "\"SHOW_GDT_MAX_NUM\" INTEGER NOT NULL ," + // 5: showGdtMaxNum
                "\"SHOW_TTMAX_NUM\" INTEGER NOT NULL ," + // 6: showTTMaxNum
                "\"UNIT_TIME_OF_MAX_NUM\" INTEGER NOT NULL ," + // 7: unitTimeOfMaxNum
                "\"SHOW_GDT_AD_RATE\" INTEGER NOT NULL ," + // 8: showGdtAdRate
                "\"SHOW_TTAD_RATE\" INTEGER NOT NULL ," + // 9: showTTAdRate
                "\"COLSE_BTN_CASUAL_CLICK_RATE\" INTEGER NOT NULL ," + // 10: colseBtnCasualClickRate
                "\"COLSE_BTN_LOCATION\" INTEGER NOT NULL ," + // 11: colseBtnLocation
                "\"AD_PLATFORM_PRIORITY\" TEXT," + // 12: adPlatformPriority
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 13: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With `ifExists`, dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_RULE_CONFIG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AdRuleConfigBean entity) {
        // Clearing first makes unbound positions NULL, so a reused statement carries no id or
        // priority from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound for a null id, so SQLite generates `_id` on insert.
            stmt.bindLong(1, id);
        }
        // Positions 2 to 12 carry ordinals 1 to 11.
        stmt.bindLong(2, entity.getAdType());
        stmt.bindLong(3, entity.getShowGdtMinNum());
        stmt.bindLong(4, entity.getShowTTMinNum());
        stmt.bindLong(5, entity.getUnitTimeOfMinNum());
        stmt.bindLong(6, entity.getShowGdtMaxNum());
        stmt.bindLong(7, entity.getShowTTMaxNum());
        stmt.bindLong(8, entity.getUnitTimeOfMaxNum());
        stmt.bindLong(9, entity.getShowGdtAdRate());
        stmt.bindLong(10, entity.getShowTTAdRate());
        stmt.bindLong(11, entity.getColseBtnCasualClickRate());
        stmt.bindLong(12, entity.getColseBtnLocation());
 
        String adPlatformPriority = entity.getAdPlatformPriority();
        // A null priority leaves position 13 unbound, and after `clearBindings` it is stored as
        // NULL.
        if (adPlatformPriority != null) {
            stmt.bindString(13, adPlatformPriority);
        }
        // `updateTime`, ordinal 13, binds at position 14.
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AdRuleConfigBean entity) {
        // Same binding for the platform `SQLiteStatement`; keep it identical to the
        // `DatabaseStatement` version above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAdType());
        stmt.bindLong(3, entity.getShowGdtMinNum());
        stmt.bindLong(4, entity.getShowTTMinNum());
        stmt.bindLong(5, entity.getUnitTimeOfMinNum());
        stmt.bindLong(6, entity.getShowGdtMaxNum());
        stmt.bindLong(7, entity.getShowTTMaxNum());
        stmt.bindLong(8, entity.getUnitTimeOfMaxNum());
        stmt.bindLong(9, entity.getShowGdtAdRate());
        stmt.bindLong(10, entity.getShowTTAdRate());
        stmt.bindLong(11, entity.getColseBtnCasualClickRate());
        stmt.bindLong(12, entity.getColseBtnLocation());
 
        String adPlatformPriority = entity.getAdPlatformPriority();
        if (adPlatformPriority != null) {
            stmt.bindString(13, adPlatformPriority);
        }
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at `offset`, the cursor column where this entity's columns begin.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdRuleConfigBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order; with offset 0 the priority comes
        // from column 12, which is null-checked because it may be NULL.
        AdRuleConfigBean entity = new AdRuleConfigBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // adType
            cursor.getInt(offset + 2), // showGdtMinNum
            cursor.getInt(offset + 3), // showTTMinNum
            cursor.getLong(offset + 4), // unitTimeOfMinNum
            cursor.getInt(offset + 5), // showGdtMaxNum
            cursor.getInt(offset + 6), // showTTMaxNum
            cursor.getLong(offset + 7), // unitTimeOfMaxNum
            cursor.getInt(offset + 8), // showGdtAdRate
            cursor.getInt(offset + 9), // showTTAdRate
            cursor.getInt(offset + 10), // colseBtnCasualClickRate
            cursor.getInt(offset + 11), // colseBtnLocation
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // adPlatformPriority
            cursor.getLong(offset + 13) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdRuleConfigBean entity, int offset) {
        // Fills an existing entity in place with the same layout as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdType(cursor.getInt(offset + 1));
        entity.setShowGdtMinNum(cursor.getInt(offset + 2));
        entity.setShowTTMinNum(cursor.getInt(offset + 3));
        entity.setUnitTimeOfMinNum(cursor.getLong(offset + 4));
        entity.setShowGdtMaxNum(cursor.getInt(offset + 5));
        entity.setShowTTMaxNum(cursor.getInt(offset + 6));
        entity.setUnitTimeOfMaxNum(cursor.getLong(offset + 7));
        entity.setShowGdtAdRate(cursor.getInt(offset + 8));
        entity.setShowTTAdRate(cursor.getInt(offset + 9));
        entity.setColseBtnCasualClickRate(cursor.getInt(offset + 10));
        entity.setColseBtnLocation(cursor.getInt(offset + 11));
        // Null check needed because the priority column can be NULL.
        entity.setAdPlatformPriority(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateTime(cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AdRuleConfigBean entity, long rowId) {
        // Writes the generated id back into the entity after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdRuleConfigBean entity) {
        if(entity != null) {
            // Returns null for a null entity instead of reading from it.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AdRuleConfigBean entity) {
        // True only once an id is set, either by insert or by hand.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets the base DAO update and refresh these entities.
        return true;
    }
    
}
