/*
 * Keeps one SQLite database for the SDK and runs caller-supplied or assembled SQL against it. The
 * constructor opens the database once and stores the handle in a field that every method then
 * uses. The schema is built by onCreate, and onUpgrade does nothing, so the version stays at 1.
 * Most methods catch and print exceptions and return a default value, but addColumn, exits and
 * isFieldExist let failures propagate. updateSqlPwd closes the shared handle, so it has to be the
 * last call made on an instance.
 */
package com.dornebex.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornebex.stringfrog.StringDecryptor;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Opened for reading in the constructor and reused by every method; only updateSqlPwd closes
     * it.
     */
    private SQLiteDatabase database;

    public DatabaseHelper(Context paramContext) {
        super(paramContext, StringDecryptor.decrypt(new byte[]{56, 61, 46, 60, 57, 48, 57, 42, 114, 54, 62}, new byte[]{92, 82}), null, 1);
        // On the first open, when the database file does not exist yet, this call triggers
        // onCreate before it returns.
        database = getReadableDatabase();
    }

    /**
     * Builds the statement by concatenating the raw table and column names, with no try block, so
     * an SQL error reaches the caller.
     */
    public void addColumn(String table, String column) {
        String sql = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + column + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + table + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        database.execSQL(sql);
    }

    /**
     * Any failure is printed and swallowed, so the caller cannot tell whether the statement ran.
     */
    public void excuteSql(String paramSql) {
        try {
            database.execSQL(paramSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void excuteSql(String paramSql, Object[] paramArgs) {
        try {
            database.execSQL(paramSql, paramArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the built query returns at least one row.
     */
    public boolean exits(String paramTableName) {
        String sql = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + paramTableName + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        return database.rawQuery(sql, null).getCount() != 0;
    }

    /**
     * The loop overwrites data on each row, so the result is column 0 of the last row, or 0 when
     * there are no rows or the query fails; rows 3 and 7 give 7.
     */
    public long getLongData(String paramSql) {
        long data = Long.valueOf(0).longValue();

        try {
            Cursor c = database.rawQuery(paramSql, null);

            while (c.moveToNext()) {
                data = c.getLong(0);
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Same last-row rule as getLongData, with "" as the default for no rows or an error.
     */
    public String getStringData(String paramSql) {
        String data = "";

        try {
            Cursor c = database.rawQuery(paramSql, null);

            while (c.moveToNext()) {
                data = c.getString(0);
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Reads one named column from the first row of a query built around the table name, then does
     * a substring test on it, so a field name such as "id" also matches text that contains
     * "user_id". The finally block closes the cursor, while exceptions still propagate.
     */
    public boolean isFieldExist(String paramTableName, String paramFieldName) {
        Cursor c = null;
        String columns = null;
        boolean result = false;
        String sql = String.format(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), paramTableName);

        try {
            c = database.rawQuery(sql, null);

            if (null != c && c.moveToFirst()) {
                columns = c.getString(c.getColumnIndex(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            }
        } finally {
            if (null != c) {
                c.close();
            }
        }

        if (null != columns && columns.contains(paramFieldName)) {
            result = true;
        }

        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        // Runs once, when the database file is first created, and executes a single stored
        // creation statement.
        paramSQLiteDatabase.execSQL(StringDecryptor.decrypt(new byte[]{107, 96, 109, 115, 124, 119, 8, 102, 105, 112, 100, 119, 8, 123, 110, 18, 102, 125, 124, 18, 109, 106, 97, 97, 124, 97, 8, 94, 71, 85, 65, 92, 119, 64, 77, 81, 71, 64, 76, 26, 73, 81, 75, 93, 93, 92, 92, 18, 124, 119, 112, 102, 8, 98, 122, 123, 101, 115, 122, 107, 8, 121, 109, 107, 4, 18, 88, 83, 91, 65, 95, 93, 90, 86, 8, 102, 109, 106, 124, 30, 8, 94, 71, 85, 65, 92, 119, 70, 65, 95, 77, 18, 124, 119, 112, 102, 4, 18, 68, 93, 79, 91, 70, 109, 92, 75, 88, 87, 8, 102, 109, 106, 124, 27}, new byte[]{40, 50}));
    }

    /**
     * The helper stays at version 1, so no migration path runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
    }

    /**
     * Builds the update from the current time in milliseconds, the password and the package name.
     * Any SQL error is silently ignored.
     */
    public void updateSqlPwd(String packageName, String password) {
        String updateSql = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + System.currentTimeMillis() + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + password + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + packageName + StringDecryptor.decrypt(new byte[]{}, new byte[]{});

        try {
            database.execSQL(updateSql);
        } catch (Exception exception) {

        }

        database.close();
    }
}
