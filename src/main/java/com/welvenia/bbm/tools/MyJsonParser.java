/*
 * Converts statements to and from JSON, flattens JSON arrays into lists, gives reminders their
 * alarm id and fills the operation fields of a paid notification. Writing uses putOpt, so null
 * getters leave their names out. Reading uses has or opt* defaults, so a round trip brings back
 * null for an absent id or idcat and a fixed default for the other fields. The methods keep no
 * state; only getReminderPrepaForAlarm reaches outside, through MyNotifOrganizer.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.util.Log;

import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.data.generated.model.Reminder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * JSON passed between the statement forms, MyAlarmService and its alarms. A statement travels
 * under the names of its columns; the forms add "listNotif" and "listReminder" to it.
 */
public class MyJsonParser {

    /**
     * Null fields are left out, so a new statement carries no "id".
     */
    public static JSONObject BbmStatementToJson(BbmStatement bbm) throws JSONException
    {
        JSONObject js = new JSONObject();
        // These names must match the ones stringToBbmStatement reads. If one is renamed on a
        // single side, the round trip silently falls back to that field's default.
        js.putOpt("id", bbm.getId());
        js.putOpt("nom", bbm.getNom());
        js.putOpt("nomsystem", bbm.getNomsystem());
        js.putOpt("descrip", bbm.getDescrip());
        js.putOpt("type", bbm.getType());
        js.putOpt("sens", bbm.getSens());
        js.putOpt("recurring", bbm.getRecurring());
        js.putOpt("isautomaticpay", bbm.getIsautomaticpay());
        js.putOpt("qnte", bbm.getQnte());
        js.putOpt("pu", bbm.getPu());
        js.putOpt("montant", bbm.getMontant());
        js.putOpt("url", bbm.getUrl());
        js.putOpt("datestart", bbm.getDatestart());
        js.putOpt("timestart", bbm.getTimestart());
        js.putOpt("dateend", bbm.getDateend());
        js.putOpt("timeend", bbm.getTimeend());
        js.putOpt("unlimited", bbm.getUnlimited());
        js.putOpt("typeend", bbm.getTypeend());
        js.putOpt("repeatunit", bbm.getRepeatunit());
        js.putOpt("repeatfreq", bbm.getRepeatfreq());
        js.putOpt("nbrerepeat", bbm.getNbrerepeat());
        js.putOpt("currentstate", bbm.getCurrentstate());
        js.putOpt("reminderconf", bbm.getReminderconf());
        js.putOpt("daysofweek", bbm.getDaysofweek());
        js.putOpt("dayofweekormonth", bbm.getDayofweekormonth());
        js.putOpt("dayweekinmonth", bbm.getDayweekinmonth());
        js.putOpt("idcat", bbm.getIdcat());
        return js;
    }

    /**
     * The reverse of BbmStatementToJson. Absent names stay null; unreadable text gives an empty
     * statement, never null.
     */
    public static BbmStatement stringToBbmStatement(String json)
    {
        // Created before parsing, so a failure partway through returns the statement with the
        // fields set up to that point and the rest as the constructor left them.
        BbmStatement bbm = new BbmStatement();
        try {
            JSONObject js = new JSONObject(json);
            // has plus getLong keeps a missing id null rather than 0. An id that is present but
            // not numeric throws and ends in the catch below.
            bbm.setId(js.has("id") ? js.getLong("id") : null);
            bbm.setNom(js.optString("nom", null));
            bbm.setNomsystem(js.optString("nomsystem", null));
            // descrip, reminderconf and daysofweek default to empty text, while the other strings
            // default to null.
            bbm.setDescrip(js.optString("descrip", ""));
            bbm.setType(js.optString("type", null));
            bbm.setSens(js.optString("sens", null));
            bbm.setRecurring(js.optBoolean("recurring", false));
            bbm.setIsautomaticpay(js.optBoolean("isautomaticpay", false));
            bbm.setQnte(js.optInt("qnte", 0));
            bbm.setPu(js.optDouble("pu", 0));
            bbm.setMontant(js.optDouble("montant", 0));
            bbm.setUrl(js.optString("url", null));
            bbm.setDatestart(js.optLong("datestart", 0));
            bbm.setTimestart(js.optLong("timestart", 0));
            bbm.setDateend(js.optLong("dateend", 0));
            bbm.setTimeend(js.optLong("timeend", 0));
            bbm.setUnlimited(js.optBoolean("unlimited", false));
            bbm.setTypeend(js.optString("typeend", null));
            bbm.setRepeatunit(js.optString("repeatunit", null));
            // Defaults to 1, not 0, so a statement without it repeats every unit.
            // generateRepeatOccurence also raises anything below 1 to 1.
            bbm.setRepeatfreq(js.optInt("repeatfreq", 1));
            bbm.setNbrerepeat(js.optInt("nbrerepeat", 0));
            bbm.setCurrentstate(js.optString("currentstate", null));
            bbm.setReminderconf(js.optString("reminderconf", ""));
            bbm.setDaysofweek(js.optString("daysofweek", ""));
            bbm.setDayofweekormonth(js.optInt("dayofweekormonth", 0));
            bbm.setDayweekinmonth(js.optInt("dayweekinmonth", 0));
            // Same rule as id: an absent idcat stays null instead of becoming 0.
            bbm.setIdcat(js.has("idcat") ? js.getLong("idcat") : null);
        } catch (Exception e) {
            Log.e("MyJsonParser", "stringToBbmStatement " + e.getMessage());
        }
        return bbm;
    }

    public static ArrayList<Long> jsonArrayToArrayList(JSONArray array)
    {
        ArrayList<Long> list = new ArrayList<Long>();
        if (array != null) {
            // optLong gives 0 for an element that is not a number, so such an element appears as 0
            // instead of being skipped. A null array gives an empty list.
            for (int i = 0; i < array.length(); i++)
                list.add(array.optLong(i));
        }
        return list;
    }

    public static ArrayList<String> jsonArrayToArrayReminder(JSONArray array)
    {
        ArrayList<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Missing or empty elements are dropped; the remaining configuration strings keep
                // their order.
                String conf = array.optString(i, "");
                if (conf.length() > 0)
                    list.add(conf);
            }
        }
        return list;
    }

    /**
     * Gives the reminder the alarm id its PendingIntent is keyed on: a reminder without one gets a
     * new id of the day; an existing id is kept so the same alarm can be cancelled later. The
     * caller stores the reminder.
     */
    public static Reminder getReminderPrepaForAlarm(Reminder rem, int dayOfYear, Context context)
    {
        // Both null and 0 count as no alarm id, so 0 is never kept. The reminder is changed in
        // place and also returned.
        if (rem.getIdalarm() == null || rem.getIdalarm() == 0)
            rem.setIdalarm(new MyNotifOrganizer(context).getIdAlarmForADay(dayOfYear));
        return rem;
    }

    /**
     * The operation an alarm pays, as JSON text.
     */
    public static String BbmStatementToOperations(BbmStatement bbm, double montant, double penality, double pu,
                                                  int qnte, double total, long timeStart, int paid)
    {
        JSONObject js = new JSONObject();
        try {
            // Only the statement id and sens can be left out, through putOpt. The numbers use put
            // and are always written.
            js.putOpt("bbmstatementid", bbm.getId());
            js.putOpt("sens", bbm.getSens());
            // put throws on a NaN or infinite double. The catch then returns the object with only
            // the names written before that point.
            js.put("montant", montant);
            js.put("penality", penality);
            js.put("pu", pu);
            js.put("qnte", qnte);
            js.put("total", total);
            js.put("dateop", timeStart);
            js.put("paid", paid);
        } catch (JSONException e) {
            Log.e("MyJsonParser", "BbmStatementToOperations " + e.getMessage());
        }
        // Always returns text, even after a failure, so callers get no null.
        return js.toString();
    }

    /**
     * Fills the operation of a paid occurrence from what was projected: the projected amount,
     * the statement's quantity and unit price, and now as the operation and payment date.
     * MyAlarmService then puts the actual amount and date over them.
     */
    public static OnTimeNotification OperationsFromOnTimeNotif(OnTimeNotification notif)
    {
        // A null notification is handed back as null rather than raising an error.
        if (notif == null)
            return null;
        BbmStatement bbm = notif.getBbmStatement();
        // A missing statement, quantity or unit price falls back to 0.
        int qnte = (bbm != null && bbm.getQnte() != null) ? bbm.getQnte() : 0;
        double pu = (bbm != null && bbm.getPu() != null) ? bbm.getPu() : 0.0;
        double montant = notif.getMontantprojecte() != null ? notif.getMontantprojecte() : 0.0;
        long now = System.currentTimeMillis();
        notif.setMontantop(montant);
        notif.setQnteop(qnte);
        notif.setPuop(pu);
        // The total is set to the same projected amount. A projection of 120.0 gives montantop
        // 120.0 and totalop 120.0, with no penalty added here.
        notif.setTotalop(montant);
        notif.setDateop(now);
        // Both dates take the one value of now read above, so they are equal to the millisecond.
        notif.setDatereel(now);
        // A penalty already set is kept; only a missing one becomes 0.
        if (notif.getPenalite() == null)
            notif.setPenalite(0.0);
        return notif;
    }
}
