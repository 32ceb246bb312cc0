/*
 * Keeps one process-wide DBManager over a shared DBHelper and reads and writes per-user search
 * keywords in the search-history table, matching rows by user ID, keyword and type. getInstance
 * must be called first, because it creates the helper that every other method uses. Each method
 * opens the database from the helper, runs its query or change, and closes it before returning.
 */
package com.ralnodor.changdian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private static final String TAG = DBManager.class.getSimpleName();

    private static DBManager manager;
    private static DBHelper helper;

    private DBManager() {
    }

    public static synchronized DBManager getInstance(Context context) {
        if (manager == null) {
            manager = new DBManager();
            // Uses the application context so the helper does not hold on to an activity; later
            // calls ignore their context argument.
            helper = new DBHelper(context.getApplicationContext());
        }
        return manager;
    }


    public synchronized void addSearchHistory(String userID, String keyWords, String type) {
        // A null or empty keyword returns at once without opening the database.
        if (TextUtils.isEmpty(keyWords)) {
            return;
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(TableName.T_SEARCH_HISTORY, null, "userID = ? and keyWords = ? and type = ?", new String[]{userID, keyWords, type}, null, null, null);
        ContentValues cv = new ContentValues();
        cv.put("keyWords", keyWords);
        cv.put("type", type);
        cv.put("userID", userID);
        // An existing match is updated with identical values, so repeating a search keeps a single
        // row instead of adding a duplicate.
        if (cursor.getCount() > 0) {
            db.update(TableName.T_SEARCH_HISTORY, cv, "userID = ? and keyWords = ? and type = ?", new String[]{userID, keyWords, type});
        } else {
            db.insert(TableName.T_SEARCH_HISTORY, null, cv);
        }
        cursor.close();
        db.close();
    }

    //获取搜索历史
    public synchronized List<String> getSearchHistoryList(String userID, String type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> infoList = new ArrayList<>();
        // The query has no ORDER BY, so the list follows whatever order SQLite returns the rows
        // in.
        Cursor cursor = db.query(TableName.T_SEARCH_HISTORY, null, "userID=? and type = ?", new String[]{userID, type}, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String keyWords = cursor.getString(cursor.getColumnIndex("keyWords"));
                infoList.add(keyWords);

            }
        }
        cursor.close();
        db.close();
        return infoList;
    }

    //清空历史
    public void deleteSearchHistoryByType(String userID, String type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TableName.T_SEARCH_HISTORY, null, "userID=? and type = ?", new String[]{userID, type}, null, null, null);
        // The count check only skips the delete when no rows match, and the delete uses the same
        // user and type filter.
        if (cursor.getCount() > 0) {
            db.delete(TableName.T_SEARCH_HISTORY, "userID=? and type = ?", new String[]{userID, type});
        }
        cursor.close();
        db.close();
    }

    //单个删除
    public void deleteSingleSearchHistoryByType(String userID, String keyWords, String type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        db.delete(TableName.T_SEARCH_HISTORY, "userID=? and keyWords = ? and type = ?", new String[]{userID, keyWords, type});
        db.close();
    }
}
