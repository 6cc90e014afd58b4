/*
 * Stores the videos in a database opened fresh for each query and closed afterwards. useable must
 * run before getData or updateDB, because open uses OPEN_READWRITE without a create flag and fails
 * when the copy is absent.
 */
package com.zaldara.etelaateomomi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The videos, in the database that ships in assets as "data.db" and is copied to the app's
 * databases folder on first use, so favourites written back stay.
 */
public class MyData {
    private static final String DB_NAME = "data.db";
    private Context context;

    public MyData(Context context) {
        this.context = context;
    }

    /**
     * Copies the shipped database into place unless a copy is there already.
     */
    public void useable() {
        // An existing copy is kept, so favourites written by updateDB are never overwritten by the
        // asset.
        if (checkdb())
            return;
        File db = context.getDatabasePath(DB_NAME);
        // The databases folder may not exist yet before the first copy.
        db.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(DB_NAME);
            OutputStream out = new FileOutputStream(db);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each write copies
            // only the n bytes just read.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean checkdb() {
        return context.getDatabasePath(DB_NAME).exists();
    }

    public ArrayList<MyModel> getData() {
        ArrayList<MyModel> list = new ArrayList<>();
        SQLiteDatabase db = open();
        // The column order here sets the indexes passed to the MyModel constructor below.
        Cursor c = db.rawQuery("SELECT id, text, link, fave, icon FROM videos ORDER BY id", null);
        while (c.moveToNext()) {
            list.add(new MyModel(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        }
        c.close();
        db.close();
        return list;
    }

    public void updateDB(boolean fave, int id) {
        SQLiteDatabase db = open();
        // fave is stored as the text "1" or "0", matching what MyModel.getFave is compared
        // against.
        db.execSQL("UPDATE videos SET fave = ? WHERE id = ?", new Object[]{fave ? "1" : "0", id});
        db.close();
    }

    private SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
