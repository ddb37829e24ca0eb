/*
 * Maps ItemBean to the ITEM_BEAN table through greenDAO's AbstractDao, keyed by a Long in the _id
 * column. The library calls bindValues to fill insert and update statements, readKey and
 * readEntity to turn cursor rows into beans, and updateKeyAfterInsert to hand the new row id back.
 * Property ordinals 0 to 2, statement indices 1 to 3 and cursor columns offset to offset + 2 must
 * all stay in the same order.
 */
package com.torvavel.horoscope.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ItemBeanDao extends AbstractDao<ItemBean,Long> {
    public static final String TABLENAME="ITEM_BEAN";

    public static class Properties{
        /**
         * Ordinal 0 matches cursor column offset + 0 and bind index 1, and the true flag marks
         * this column as the primary key.
         */
        public static final Property idColumn = new Property(0,Long.class,"id",true,"_id");
        public static final Property nameColumn = new Property(1,String.class,"name",false,"NAME");
        public static final Property downloadUrlColumn = new Property(2,String.class,"downloadUrl",false,"DOWNLOAD_URL");
    }

    public ItemBeanDao(DaoConfig config) {
        super(config);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ItemBean entity) {
        // Statements can be reused between entities, so old bindings are cleared first; otherwise
        // a null field here would send the previous entity's value instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so the statement sends NULL for _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(3, downloadUrl);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the two
     * must be kept identical.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ItemBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(3, downloadUrl);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The offset is this entity's first column in the cursor, so a NULL _id there gives a null
        // key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ItemBean readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0, 1 and 2 become id, name and downloadUrl; a larger offset
        // shifts all three together, and a NULL column becomes null.
        return new ItemBean(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, ItemBean entity, int offset) {
        // Refills an existing bean in place instead of creating a new one.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(ItemBean entity, long rowId) {
        // The row id produced by the insert is stored on the bean, so it carries its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ItemBean entity) {
        // Accepts a null entity and returns null, while hasKey below calls getId directly.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(ItemBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that the bean's fields may be written, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
}
