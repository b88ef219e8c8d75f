// Stand-in for the ActiveAndroid ORM (com.activeandroid): opens the app's SQLite database that the Models are stored in.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";
    private static SQLiteDatabase database;

    public static void initialize(Context context) {
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    static SQLiteDatabase getDatabase() {
        return database;
    }
}
