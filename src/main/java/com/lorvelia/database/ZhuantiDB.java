/*
 * Wraps a Database helper to keep two kinds of local records: questions in the zhuangxiuwenda
 * table and collected 专题 in the zhuanti table. Each method opens the helper, runs its query,
 * insert or delete, and closes it again before returning, so every call stands on its own. The two
 * add methods first query for a row with the same key and skip the insert when one is found, which
 * keeps at most one row per askid or zid.
 */
package com.lorvelia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.Question;
import com.lorvelia.bean.ZhuanTi;

import java.util.ArrayList;
import java.util.List;

public class ZhuantiDB {

    private Database database;

    public ZhuantiDB(Context context) {
        database = new Database(context);
    }

    /**
     * 获取所有数据
     * 
     * @return
     */
    public List<Question> get() {
        database.open();
        // Reads every row of zhuangxiuwenda by column name; names such as unsernumber and
        // lastansertime must match what add() writes, spelled exactly as they are.
        Cursor cursor = database.query("zhuangxiuwenda", null, null, null);
        List<Question> list = new ArrayList<Question>();
        Question question;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // The two nulls and the empty string fill constructor arguments that have no
                // stored column, so those values come back empty after a save and load.
                question = new Question(cursor.getString(cursor.getColumnIndex("askid")), cursor.getString(cursor
                        .getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("unsernumber")), cursor.getString(cursor.getColumnIndex("addtime")), null,
                        null, cursor.getString(cursor.getColumnIndex("headicon")), cursor.getString(cursor.getColumnIndex("ask_username")),
                        cursor.getString(cursor.getColumnIndex("city")), "", cursor.getString(cursor.getColumnIndex("lastansertime")),
                        cursor.getString(cursor.getColumnIndex("lastanserusername")));
                list.add(question);
            }
        }
        cursor.close();
        database.close();
        return list;

    }

    /**
     * 添加数据
     * 
     * @param question
     * @return rowId或小于0
     */
    public long add(Question question) {
        database.open();
        // Looks for an existing row with the same askid first; if one exists, nothing is written
        // and -1 is returned, so adding one question twice still leaves a single row.
        Cursor cursor = database.query("zhuangxiuwenda", null, "askid=?", new String[] { String.valueOf(question.getAsk_id()) }, null);
        long rowId = -1;
        if (cursor.getCount() > 0) {
            cursor.close();
            database.close();
            return rowId;
        } else {
            cursor.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put("addtime", question.getPutdate());
            contentValues.put("unsernumber", question.getAnswner_nums());
            contentValues.put("city", question.getCity());
            // Stamps the row with the uid held statically by To8toApplication at the time of the
            // call, not with a value taken from the question.
            contentValues.put("cilentuserid", To8toApplication.uid);
            contentValues.put("lastansertime", question.getLastanswerdate());
            contentValues.put("lastanserusername", question.getAsk_username());
            contentValues.put("title", question.getSubject());
            contentValues.put("askid", question.getAsk_id());
            contentValues.put("headicon", question.getHeadphotourl());
            contentValues.put("ask_username", question.getAsk_username());

            rowId = database.insert("zhuangxiuwenda", contentValues);

            database.close();
        }

        return rowId;
    }

    /**
     * 更新数据
     * 
     * @param question
     */
    public void update(Question question) {

        database.open();

        database.close();
    }

    /**
     * 删除数据
     * 
     * @param askid
     *            为null时删除全部
     */
    public void delete(String askid) {
        database.open();
        if (askid == null) {
            database.delete("zhuangxiuwenda", null);
        } else {
            database.delete("zhuangxiuwenda", "askid=?", new String[] { askid });
        }
        database.close();
    }

    /**
     * 获取所有专题
     * 
     * @return
     */
    public List<ZhuanTi> getzhuanti() {
        database.open();
        Cursor cursor = database.query(Zhuanti.TABLE_NAME, null, null, null, null);
        List<ZhuanTi> list = new ArrayList<ZhuanTi>();
        ZhuanTi zhuanTi;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                zhuanTi = new ZhuanTi();
                // Reads by position, not by name. Index 0 is the autoincrement tid, so 1 to 4 map
                // zid to id, title to title, filename to pic and commentnumber to commentnumber,
                // following the CREATE_TABLE_SQL column order.
                zhuanTi.setId((cursor.getString(1)));
                zhuanTi.setTitle(cursor.getString(2));
                zhuanTi.setPic(cursor.getString(3));
                zhuanTi.setCommentnumber(cursor.getString(4));
                list.add(zhuanTi);
            }
        }
        database.close();
        return list;
    }

    /**
     * 判断专题是否被收藏
     * 
     * @param zhuanTi
     * @return
     */
    public boolean hascollectzhuti(ZhuanTi zhuanTi) {
        database.open();
        // A 专题 counts as collected when at least one row holds its id in the zid column; success
        // of the first moveToNext() is the whole test.
        Cursor cursor = database.query(Zhuanti.TABLE_NAME, null, Zhuanti.ZID + "=?", new String[] { zhuanTi.getId() }, null);
        boolean isCollect = false;
        if (cursor != null && cursor.moveToNext()) {
            isCollect = true;
            database.close();
        } else {
            database.close();
        }
        return isCollect;
    }

    /**
     * 删除专题收藏
     * 
     * @param zhuanTi
     */
    public void deletezhuanti(ZhuanTi zhuanTi) {
        database.open();
        database.delete(Zhuanti.TABLE_NAME, Zhuanti.ZID + "=?", new String[] { zhuanTi.getId() });
        database.close();
    }

    /**
     * 添加专题
     * 
     * @param zhuanTi
     * @return rowId或小于0
     */
    public long addZhuanti(ZhuanTi zhuanTi) {
        database.open();
        // Same duplicate guard as add(): an existing zid makes the method return -1 without
        // inserting.
        Cursor cursor = database.query(Zhuanti.TABLE_NAME, null, Zhuanti.ZID + "=?", new String[] { zhuanTi.getId() }, null);
        long rowId = -1;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            database.close();
            return rowId;
        } else {
            cursor.close();
            ContentValues contentValues = new ContentValues();
            // The 专题 id goes into zid, while tid is left for SQLite to assign.
            contentValues.put(Zhuanti.ZID, zhuanTi.getId());
            contentValues.put(Zhuanti.TITLE, zhuanTi.getTitle());
            contentValues.put(Zhuanti.FILENAME, zhuanTi.getPic());
            contentValues.put(Zhuanti.COMMENTNUMBER, zhuanTi.getCommentnumber());
            rowId = database.insert(Zhuanti.TABLE_NAME, contentValues);
            database.close();
            Log.i("osme", "城东吗：" + rowId);
        }

        return rowId;
    }

}
