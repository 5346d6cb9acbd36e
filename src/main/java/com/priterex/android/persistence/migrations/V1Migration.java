/*
 * Builds the first schema version by dropping and recreating six tables: cdt_driver, cdt_vehicle,
 * remind_type, article, cdt_vehicle_vio and question_save. Every table gets an INTEGER _id primary
 * key; apart from question_save, whose integer codes and BLOB content sit beside TEXT flags, all
 * other columns are TEXT. Each step drops before creating, so running migrate on a populated
 * database erases every row in these tables. No table references another, so the steps depend on
 * each other only through their order of execution.
 */
package com.priterex.android.persistence.migrations;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class V1Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase database) {

        // The order carries no dependency between tables, but an exception from any execSQL call
        // stops the remaining steps, so tables after the failing one are left untouched.
        createDriverTable(database);

        createVehicleTable(database);

        createRemindTypeTable(database);

        createArticleTable(database);

        createVehicleVioTable(database);

        createQuestionSaveTable(database);
    }

    private void createDriverTable(SQLiteDatabase db) {
        // The warning is logged only here, yet it covers the whole migration, since every step
        // below also drops its table.
        Log.w("AbstractColProvider", "Destroying all old data");
        // IF EXISTS keeps the drop from failing on a fresh database where the table was never
        // created.
        db.execSQL("DROP TABLE IF EXISTS " + "cdt_driver");
        // DriverMessageProvider projects these same twenty columns, so renaming or removing one
        // here means changing its arrays too.
        db.execSQL("CREATE TABLE " + "cdt_driver" +
                " (_id INTEGER PRIMARY KEY," +
                "xm TEXT," +
                "sfzmmc TEXT," +
                "sfzmhm TEXT," +
                "dabh TEXT," +
                "fzjg TEXT," +
                "glbm TEXT," +
                "lxdh TEXT," +
                "sjhm TEXT," +
                "lxdz TEXT," +
                "yzbm TEXT," +
                "zt TEXT," +
                "gxrq TEXT," +
                "zjcx TEXT," +
                "cclzrq TEXT," +
                "yxqz TEXT," +
                "syrq TEXT," +
                "ljjf TEXT," +
                "qfrq TEXT," +
                "dzyx TEXT" + ");");
    }

    /**
     * Recreates cdt_vehicle; VehicleMessageProvider projects all twenty of these columns, so the
     * two must change together.
     */
    private void createVehicleTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "cdt_vehicle");
        db.execSQL("CREATE TABLE " + "cdt_vehicle" +
                " (_id INTEGER PRIMARY KEY," +
                "hphm TEXT," +
                "hpzl TEXT," +
                "clpp TEXT," +
                "syr TEXT," +
                "clsbdh TEXT," +
                "lxdz TEXT," +
                "bxzzrq TEXT," +
                "zt TEXT," +
                "fzjg TEXT," +
                "glbm TEXT," +
                "gxrq TEXT," +
                "ccdjrq TEXT," +
                "djrq TEXT," +
                "yxqz TEXT," +
                "qzbfqz TEXT," +
                "lxdh TEXT," +
                "sjhm TEXT," +
                "yzbm TEXT," +
                "dzyx TEXT" + ");");
    }

    /**
     * Recreates remind_type; gxrq is stored here but RemindTypeProvider's projections leave it
     * out.
     */
    private void createRemindTypeTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "remind_type");
        db.execSQL("CREATE TABLE " + "remind_type" +
                " (_id INTEGER PRIMARY KEY," +
                "lbmc TEXT," +
                "lbbh TEXT," +
                "gxrq TEXT," +
                "is_default TEXT," +
                "is_select TEXT" + ");");
    }

    /**
     * Recreates article; like remind_type, it keeps a gxrq column that ArtilceProvider does not
     * project.
     */
    private void createArticleTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "article");
        db.execSQL("CREATE TABLE " + "article" +
                " (_id INTEGER PRIMARY KEY," +
                "title TEXT," +
                "lbbh TEXT," +
                "fbrq TEXT," +
                "gxrq TEXT," +
                "xh TEXT," +
                "is_new TEXT" + ");");
    }

    /**
     * Recreates cdt_vehicle_vio with twenty-three columns, all of which VehicleVioProvider
     * projects.
     */
    private void createVehicleVioTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "cdt_vehicle_vio");
        db.execSQL("CREATE TABLE " + "cdt_vehicle_vio" +
                " (_id INTEGER PRIMARY KEY," +
                "xh TEXT," +
                "hphm TEXT," +
                "hpzl TEXT," +
                "wfsj TEXT," +
                "wfdd TEXT," +
                "wfxw TEXT," +
                "cjjg TEXT," +
                "zt TEXT," +
                "gxrq TEXT," +
                "is_new TEXT," +
                "deal_mark TEXT," +
                "dsr TEXT," +
                "wfxwmc TEXT," +
                "fkje TEXT," +
                "wfgd TEXT," +
                "fltw TEXT," +
                "cjjgmc TEXT," +
                "wfsd TEXT," +
                "wfxs TEXT," +
                "jdsbh TEXT," +
                "jszh TEXT," +
                "wfjfs TEXT" + ");");
    }

    /**
     * Unlike the other tables, question_save stores question_id, type codes and answer as INTEGER
     * and question and file_content as BLOB, while in_favor and save_error stay TEXT, which is why
     * WrongPracticeSelector compares save_error with the quoted '1'.
     */
    private void createQuestionSaveTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "question_save");
        db.execSQL("CREATE TABLE " + "question_save" +
                " (_id INTEGER PRIMARY KEY," +
                "question_id INTEGER," +
                "question_type INTEGER," +
                "file_type INTEGER," +
                "file_content BLOB," +
                "option_type INTEGER," +
                "question BLOB," +
                "optiona TEXT," +
                "optionb TEXT," +
                "optionc TEXT," +
                "optiond TEXT," +
                "answer INTEGER," +
                "in_favor TEXT," +
                "save_error TEXT," +
                "gxrq TEXT" + ");");

    }

}
