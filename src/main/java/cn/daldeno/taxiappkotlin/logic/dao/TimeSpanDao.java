/*
 * Converts TimeSpan objects to and from rows of the TIME_SPAN table through greenDAO. One column
 * order is shared by the Properties ordinals, the CREATE TABLE text, the one-based bind positions
 * and the cursor offsets, so all four must change together. Only id and advertiseId may be null.
 * An entity inserted without an id gets the SQLite row id written back through
 * updateKeyAfterInsert.
 */
package cn.daldeno.taxiappkotlin.logic.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.daldeno.taxiappkotlin.logic.model.TimeSpan;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TimeSpanDao extends AbstractDao<TimeSpan, Long> {

    /**
     * createTable and dropTable spell this name literally, so a rename must touch all three
     * places.
     */
    public static final String TABLENAME = "TIME_SPAN";

    /**
     * Properties of entity TimeSpan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, equal to the cursor offset step in readEntity
         * and one less than the bind index; only Id is the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdvertiseId = new Property(1, String.class, "advertiseId", false, "ADVERTISE_ID");
        public final static Property Date_start = new Property(2, long.class, "date_start", false, "DATE_START");
        public final static Property Date_end = new Property(3, long.class, "date_end", false, "DATE_END");
        public final static Property Day_start = new Property(4, long.class, "day_start", false, "DAY_START");
        public final static Property Day_end = new Property(5, long.class, "day_end", false, "DAY_END");
    }

    public TimeSpanDao(DaoConfig config) {
        super(config);
    }

    public TimeSpanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_SPAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADVERTISE_ID\" TEXT," + // 1: advertiseId
                "\"DATE_START\" INTEGER NOT NULL ," + // 2: date_start
                "\"DATE_END\" INTEGER NOT NULL ," + // 3: date_end
                "\"DAY_START\" INTEGER NOT NULL ," + // 4: day_start
                "\"DAY_END\" INTEGER NOT NULL );"); // 5: day_end
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_SPAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimeSpan entity) {
        // Prepared statements are reused, so a null id or advertiseId left unbound would keep the
        // previous entity's value; clearing first makes that slot NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, so ordinal 0 binds at 1; leaving id unbound inserts
            // NULL and lets AUTOINCREMENT choose the key.
            stmt.bindLong(1, id);
        }

        String advertiseId = entity.getAdvertiseId();
        if (advertiseId != null) {
            stmt.bindString(2, advertiseId);
        }
        // These four fields are primitives, so they are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(3, entity.getDate_start());
        stmt.bindLong(4, entity.getDate_end());
        stmt.bindLong(5, entity.getDay_start());
        stmt.bindLong(6, entity.getDay_end());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeSpan entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String advertiseId = entity.getAdvertiseId();
        if (advertiseId != null) {
            stmt.bindString(2, advertiseId);
        }
        stmt.bindLong(3, entity.getDate_start());
        stmt.bindLong(4, entity.getDate_end());
        stmt.bindLong(5, entity.getDay_start());
        stmt.bindLong(6, entity.getDay_end());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the row; with offset 6, as after a
        // six-column entity in a join, the key comes from column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TimeSpan readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, since Cursor leaves getLong on a NULL
        // value to the implementation.
        TimeSpan entity = new TimeSpan(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // advertiseId
                cursor.getLong(offset + 2), // date_start
                cursor.getLong(offset + 3), // date_end
                cursor.getLong(offset + 4), // day_start
                cursor.getLong(offset + 5) // day_end
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TimeSpan entity, int offset) {
        // Refills an existing instance in place, using the same offsets and null checks as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdvertiseId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate_start(cursor.getLong(offset + 2));
        entity.setDate_end(cursor.getLong(offset + 3));
        entity.setDay_start(cursor.getLong(offset + 4));
        entity.setDay_end(cursor.getLong(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(TimeSpan entity, long rowId) {
        // Since _id is the INTEGER PRIMARY KEY, the row id is the new key; storing it makes hasKey
        // true for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TimeSpan entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(TimeSpan entity) {
        // A null entity throws NullPointerException here, whereas getKey returns null for it.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() on TimeSpan rows, matched by the _id key.
        return true;
    }


}
