/*
 * Builds a currency picker preference whose entries are the display names of the currencies the
 * runtime reports, with each currency's ISO code as the matching value. The constructor fills both
 * arrays before it selects an index. Below KitKat the arrays are never created, so both stay null.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import java.util.Currency;
import java.util.Iterator;
import java.util.Set;

public class MyCurrencyListPref extends ListPreference {

    Context _context;
    CharSequence[] entries ;
    CharSequence[] entryVals ;

    public MyCurrencyListPref(Context c, AttributeSet attr){
        super(c,attr);
        _context=c;

        generateEntries();
        setEntries(entries);
        setEntryValues(entryVals);
        // The index is applied only after the entry values are set, because setValueIndex looks
        // the value up in that array.
        setValueIndex(initializeIndex());
    }

    protected void generateEntries(){
         if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
             Set<java.util.Currency> curs = java.util.Currency.getAvailableCurrencies();
             Iterator<java.util.Currency> it = curs.iterator();
             int i;

             // Both arrays share the counter i, so the label at position k always belongs to the
             // code at position k.
             entries = new CharSequence[curs.size()];
             entryVals = new CharSequence[curs.size()];

             i = 0;
             while (it.hasNext()) {
                 Currency c = it.next();
                 entries[i] = c.getDisplayName();
                 String code = c.getCurrencyCode();
                 entryVals[i] = code;
                 i++;
             }
         }
    }

    private int initializeIndex() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context) ;
        String curCode = sharedPreferences.getString("lst_default_currency","CFA");
        int idx = 0 ;

        return idx;
    }
}
