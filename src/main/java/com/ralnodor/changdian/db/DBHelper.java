/*
 * Creates and versions the app's SQLite database. The constructor fixes the file name and schema
 * version. onCreate builds the two resumable-upload tables and the search-history table on first
 * open, then calls onUpgrade from version 1 to the current version, so a fresh install goes
 * through the same per-version steps as an upgraded one.
 */
package com.ralnodor.changdian.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper  extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, passing the
     * old and new numbers.
     */
    private static final int DATABASE_VERSION = 1;// 当前数据库最新版本

    private static final String DB_NAME = "yayixuetang.db";

    private Context context;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //可恢复上传
        String upload_task = "create table t_resuamable_upload ( id integer primary key autoincrement, user_id text,title text , is_sync text, video_duration text,add_time text," +
                "spare_first text, spare_second text, spare_third text)";
        String upload_file = "create table t_resuamable_upload_file ( id integer primary key autoincrement, task_id text , local_file_path text , " +
                "oss_save_file_path text,is_upload text,spare_first text, spare_second text, spare_third text)";
        //历史搜索
        String search_history = "create table t_search_history(id integer primary key autoincrement,  userID integer,  type integer, keyWords text )";

        db.execSQL(upload_task);
        db.execSQL(upload_file);
        db.execSQL(search_history);
        // With DATABASE_VERSION at 1, the loop in onUpgrade runs zero times.
        onUpgrade(db, 1, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //新版本增加的修改
        while (oldVersion < newVersion) {
            // Advances one version per pass, so with old 1 and new 3 the loop body runs twice.
            oldVersion++;
        }
    }
}
