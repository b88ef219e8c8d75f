// Stand-in for ActiveAndroid's Model (com.activeandroid): a row of the @Table named by its class, one column per @Column field.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Only getId, save, getMany and query are here; ActiveAndroid's Model also offers delete and
 * static load, and it caches loaded rows by id, while this stub builds a new object for every row
 * read.
 */
public abstract class Model {
    private Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /** Inserts the row the first time, updates it afterwards. Model fields are stored as their id. */
    public final Long save() {
        Class<? extends Model> type = getClass();
        // This stub runs CREATE TABLE IF NOT EXISTS before every save and query, while
        // ActiveAndroid creates the tables when it first creates the database.
        SQLiteDatabase db = createTable(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(type)) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Model) {
                    values.put(name, ((Model) value).getId());
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        Table table = type.getAnnotation(Table.class);
        if (mId == null) {
            mId = db.insertOrThrow(table.name(), null, values);
        } else {
            db.update(table.name(), values, table.id() + " = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    /** The rows of type whose foreignKey column holds this row's id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }

    /** Rows of type matching where (with "?" bound to args), in id order; used by Select. */
    public static List<? extends Model> query(Class<? extends Model> type, String where, String[] args, String limit) {
        Table table = type.getAnnotation(Table.class);
        List<Model> rows = new ArrayList<>();
        Cursor cursor = createTable(type).query(table.name(), null, where, args, null, null, table.id(), limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(fromCursor(type, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static Model fromCursor(Class<? extends Model> type, Cursor cursor) throws ReflectiveOperationException {
        Constructor<? extends Model> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Model model = constructor.newInstance();
        model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(type.getAnnotation(Table.class).id()));
        for (Field field : columns(type)) {
            int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
            if (cursor.isNull(index)) {
                continue;
            }
            Class<?> fieldType = field.getType();
            if (fieldType == String.class) {
                field.set(model, cursor.getString(index));
            } else if (fieldType == int.class || fieldType == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (fieldType == long.class || fieldType == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            } else if (Model.class.isAssignableFrom(fieldType)) {
                Class<? extends Model> refType = (Class<? extends Model>) fieldType;
                List<? extends Model> ref = query(refType, refType.getAnnotation(Table.class).id() + " = ?",
                        new String[]{String.valueOf(cursor.getLong(index))}, "1");
                field.set(model, ref.isEmpty() ? null : ref.get(0));
            }
        }
        return model;
    }

    /** Creates the type's table when it is not there yet, and returns the database. */
    private static SQLiteDatabase createTable(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name())
                .append(" (").append(table.id()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Class<?> fieldType = field.getType();
            sql.append(", ").append(field.getAnnotation(Column.class).name())
                    .append(fieldType == String.class ? " TEXT" : " INTEGER");
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /** The @Column fields of type and of its superclasses below Model. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
