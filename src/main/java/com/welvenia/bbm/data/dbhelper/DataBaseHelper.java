/*
 * Opens the app's SQLite file through SQLiteOpenHelper and hands all schema work to five model
 * classes. When the file does not exist yet, onCreate passes the database to each class's static
 * onCreate. When the stored version is below DATABASE_VERSION, onUpgrade passes the database and
 * both version numbers to each class's onUpgrade. Both methods call the classes in the same fixed
 * order, and the println calls trace how far each one got.
 */
package com.welvenia.bbm.data.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvenia.bbm.data.model.BbmStatementOld;
import com.welvenia.bbm.data.model.OnTimeNotificationOld;
import com.welvenia.bbm.data.model.OperationsOld;
import com.welvenia.bbm.data.model.RepeatReminder;
import com.welvenia.bbm.data.model.RepeatState;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bbm.db";
     /**
      * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file is
      * opened.
      */
     private static final  int DATABASE_VERSION = 5;

    // Creation SQLite database
    public DataBaseHelper(Context context) {
        // A null cursor factory selects the default one. The file itself is only opened or created
        // later, on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        System.out.println("DataBaseHelper construct  pos ");
    }


    @Override
    public void onCreate(SQLiteDatabase database) {

        // SQLiteOpenHelper runs this inside a transaction, so an exception from any step stops the
        // later steps and rolls back the earlier ones.
        System.out.println("DataBaseHelper oncreate pos 1");
        RepeatState.onCreate(database);
        System.out.println("DataBaseHelper oncreate pos 2");
        RepeatReminder.onCreate( database);
        System.out.println("DataBaseHelper oncreate pos 3");
        BbmStatementOld.onCreate(database);
        System.out.println("DataBaseHelper oncreate pos 4");
        OnTimeNotificationOld.onCreate( database);
        System.out.println("DataBaseHelper oncreate pos 5");
        OperationsOld.onCreate( database);
        System.out.println("DataBaseHelper oncreate pos 6");

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Each class receives both version numbers and must decide for itself which changes apply;
        // this method does no version checks of its own.
        System.out.println("DataBaseHelper onUpdate pos 1");
        RepeatState.onUpgrade(database, oldVersion, newVersion);
        System.out.println("DataBaseHelper onUpdate pos 2");
        RepeatReminder.onUpgrade(database, oldVersion, newVersion);
        System.out.println("DataBaseHelper onUpdate pos 3");
        BbmStatementOld.onUpgrade(database, oldVersion, newVersion);
        System.out.println("DataBaseHelper onUpdate pos 4");
        OnTimeNotificationOld.onUpgrade(database, oldVersion, newVersion);
        System.out.println("DataBaseHelper onUpdate pos 5");
        OperationsOld.onUpgrade(database, oldVersion, newVersion);
        System.out.println("DataBaseHelper onUpdate pos 6");

    }
}
