/*
 * Keeps a usage count per recorded name in the guess table and reports the entry with the highest
 * count. addrecode either increments the count of an existing row with that name or inserts a new
 * row starting at 1. parselike reads the top row back into a SerchFilter. Both methods open the
 * Database wrapper, do their work and close it before returning.
 */
package com.lorvelia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lorvelia.bean.Recode;
import com.lorvelia.bean.SerchFilter;

public class GuessrecoderDB {
    private Database database;

    public GuessrecoderDB(Context context) {
        database = new Database(context);
    }

    public long addrecode(Recode recode) {
        database.open();
        long row ;
        // The name is bound as a selection argument, so it needs no escaping here.
        Cursor cursor = database.query(Guessrecoder.TABLE_NAME, null,Guessrecoder.NAME+"=?", new String[]{recode.getName()}, null);
       if(cursor.getCount() >0){
           cursor.moveToNext();
           ContentValues values = new ContentValues();
           // Index 3 is count, stored as text; a stored "4" is read as 4 and written back as 5.
           values.put(Guessrecoder.COUNT, cursor.getInt(3)+1);
           // column 1 holds the name of the matched record
           database.update(Guessrecoder.TABLE_NAME, values, Guessrecoder.NAME + "=" + DatabaseUtils.sqlEscapeString(cursor.getString(1)));
           // An update reports 1 rather than a row id.
           row = 1;
           database.close();
       }else{
           ContentValues values = new ContentValues();
           values.put(Guessrecoder.Type,recode.getType());
           values.put(Guessrecoder.NAME,recode.getName());
           values.put(Guessrecoder.COUNT,1);
           values.put(Guessrecoder.KEYCODE, recode.getKeycode());
           // Holds the new row id, or -1 if the insert fails.
           row = database.insert(Guessrecoder.TABLE_NAME, values);
           database.close();
       }
       cursor.close();


        return row;
    }
    public SerchFilter parselike(){
        SerchFilter serchFilter =new SerchFilter();
        database.open();
        // Casting count to an integer puts 10 above 9; sorted as text, "9" would come first.
        Cursor cursor = database.query(Guessrecoder.TABLE_NAME, null,null, null, "CAST("+Guessrecoder.COUNT+" AS INTEGER) desc");
        // An empty table yields the default name "z" and id 0.
        if(cursor.getCount() ==0){
            serchFilter.setName("z");
            serchFilter.setId(0);
        }else{
            while(cursor.moveToNext()) {
                // Index 4 is type, the filter key the option belongs to (z, h, s or j).
                serchFilter.setName(cursor.getString(4));
                // Index 2 is keycode, and a non-numeric value throws NumberFormatException; the
                // break keeps only the first row, the one with the highest count.
                serchFilter.setId( Integer.parseInt(cursor.getString(2)));
                break;
            }
        }
        cursor.close();
        database.close();

        return serchFilter;
    }

}
