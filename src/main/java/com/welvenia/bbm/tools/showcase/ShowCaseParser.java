/*
 * Converts ShowCaseCell, ShowCaseScreen and ShowCaseUI to and from org.json objects, nesting from
 * UI to screens to cells. Booleans are written as the strings "1" and "0" and numbers as JSON
 * numbers. Each nested list is a JSON array of strings, each holding the full JSON text of one
 * child, so readers parse every element again with the child's own reader. Writers return null on
 * null input, on a missing or empty list for screens and UIs, or on any exception, while readers
 * never return null and give back an object filled up to the first key that fails.
 */
package com.welvenia.bbm.tools.showcase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowCaseParser {
    public static JSONObject showCaseCellToJson(ShowCaseCell op) {
        // Key names here must match those read in stringToShowCaseCell; note the gradient keys are
        // gradientPosX and gradientPosY.
        JSONObject jsOb=null;
        if (op != null) {
            jsOb = new JSONObject();
            try {
                jsOb.put("isOpaque", op.isOpaque() ? "1" : "0");
                jsOb.put("imgId", op.getImgId());
                jsOb.put("showImg", op.isShowImg()?"1":"0");
                jsOb.put("showImgAsGif", op.isShowImgAsGif()?"1":"0");
                jsOb.put("text", op.getText());
                jsOb.put("showText", op.isShowText() ? "1" : "0");
                jsOb.put("cellRow", op.getCellRow());
                jsOb.put("cellCol", op.getCellCol());
                jsOb.put("cellWidth", op.getCellWidth());
                jsOb.put("cellHeight", op.getCellHeight());
                jsOb.put("actionButton", op.getActionButton());
                jsOb.put("buttonText", op.getButtonText());
                jsOb.put("showButton", op.isShowButton() ? "1" : "0");
                jsOb.put("gradientPosX", op.getGradientPositionX());
                jsOb.put("gradientPosY", op.getGradientPositionY());
                jsOb.put("gradientRadius", op.getGradientRadius());
                jsOb.put("gravityH", op.getGravityH());
                jsOb.put("gravityV", op.getGravityV());
                Log.e("showCaseCellToJson","For each Cell showImg->"+op.isShowImg());
            } catch (Exception e) {
                jsOb = null;
                System.out.println("ShowCaseCell objectToJson error->" + e.getMessage());
            }
        }
        return jsOb;
    }

    public static ShowCaseCell stringToShowCaseCell(String json) {
        // Keys are read in a fixed order and the first missing or mistyped key throws, so that key
        // and every later one keep the ShowCaseCell defaults; for example, without "text",
        // isOpaque, imgId, showImg and showImgAsGif are already set while text stays "" and
        // showText, buttonText, cellRow and the rest keep their initial values.
        ShowCaseCell val = new ShowCaseCell();
        try {
            JSONObject jsOb = new JSONObject(json);

            // equalsIgnoreCase("1") turns the written "1" or "0" back into true or false; any
            // other string reads as false.
            val.setOpaque(jsOb.getString("isOpaque").equalsIgnoreCase("1"));
            val.setImgId(jsOb.getString("imgId"));
            val.setShowImg(jsOb.getString("showImg").equalsIgnoreCase("1")) ;
            val.setShowImgAsGif(jsOb.getString("showImgAsGif").equalsIgnoreCase("1")) ;
            val.setText(jsOb.getString("text"));
            val.setShowText(jsOb.getString("showText").equalsIgnoreCase("1"));
            val.setButtonText(jsOb.getString("buttonText"));
            val.setShowButton(jsOb.getString("showButton").equalsIgnoreCase("1")) ;
            val.setCellRow(jsOb.getInt("cellRow"));
            val.setCellCol(jsOb.getInt("cellCol"));
            val.setCellWidth(jsOb.getInt("cellWidth"));
            val.setCellHeight(jsOb.getInt("cellHeight"));
            val.setActionButton(jsOb.getInt("actionButton"));
            val.setGradientPositionX(jsOb.getInt("gradientPosX"));
            val.setGradientPositionY(jsOb.getInt("gradientPosY"));
            val.setGradientRadius(jsOb.getInt("gradientRadius"));
            val.setGravityH(jsOb.getInt("gravityH"));
            val.setGravityV(jsOb.getInt("gravityV"));

            Log.e("stringToShowCaseCell","For each Cell showImg->"+ jsOb.getString("showImg")+"<_val.showImg->"+ val.isShowImg()+"<");
        } catch (Exception e) {
            System.out.println("ShowCaseCell stringToObject error->" + e.getMessage());
        }
        return val;
    }

    public static JSONObject showCaseScreenToJson(ShowCaseScreen op) {
        JSONObject jsOb=null;
        // A screen without cells gives null instead of an object, so callers must handle null.
        if (op != null && op.list !=null && op.list.size()!=0) {
            jsOb = new JSONObject();
            try {
                jsOb.put("showOk", op.isShowOk() ? "1" : "0");
                jsOb.put("displayOrder", op.getDisplayOrder());
                jsOb.put("displayTime", op.getDisplayTime());
                jsOb.put("okCol", op.getOkCol());
                jsOb.put("okRow", op.getOkRow());
                ArrayList<String> lst = new ArrayList<String>();
                for (ShowCaseCell c : op.list) {
                    // Each cell is stored as its JSON text; null cells are skipped, so the array
                    // can be shorter than the list.
                    if (c != null)lst.add(showCaseCellToJson(c).toString());
                }
                JSONArray jArr = new JSONArray(lst);
                jsOb.putOpt("list", jArr);
            } catch (Exception e) {
                jsOb = null;
                System.out.println("ShowCaseCell objectToJson error->" + e.getMessage());
            }
        }
        return jsOb;
    }

    /**
     * get a ShowCaseScreen from its json String representation
     * @param json: the json string of the ShowCaseScreen
     * @return : the ShowCaseScreen that json represent, with the fields read before any json format problem
     */
    public static ShowCaseScreen stringToShowCaseScreen(String json) {
        ShowCaseScreen val = new ShowCaseScreen();
        try {
            JSONObject jsOb = new JSONObject(json);

            // Scalar fields are read first; an error among them skips the list entirely and leaves
            // the remaining fields at the ShowCaseScreen defaults (order 1, time 5, ok row and
            // column 24).
            val.setShowOk((jsOb.getString("showOk").equalsIgnoreCase("1")));
            val.setDisplayOrder(jsOb.getInt("displayOrder"));
            val.setDisplayTime(jsOb.getInt("displayTime"));
            val.setOkCol(jsOb.getInt("okCol"));
            val.setOkRow(jsOb.getInt("okRow"));
            // The inner try keeps the scalar fields when only the list is bad, and cells added
            // before a failing element stay in the list.
            try {
                    JSONArray jsonA = jsOb.getJSONArray("list");
                    if (jsonA != null) {
                        final int tail=jsonA.length();
                        Log.e("ShowCaseParser","this is number of Cell in->"+tail);
                        // jsonA.getString(i) returns the stored text of one cell, which
                        // stringToShowCaseCell parses again.
                        for (int i = 0; i<tail; i++)
                                val.addToList(stringToShowCaseCell(jsonA.getString(i)));
                    }
            } catch (Exception e) {
                System.out.println("MyJsonParser jsonArrayToArrayList error->" + e.getMessage());
            }
        } catch (Exception e) {
            System.out.println("ShowCaseCell stringToObject error->" + e.getMessage());
        }
        return val;
    }

    public static JSONObject showCaseUIToJson(ShowCaseUI op) {
        JSONObject jsOb=null;
        // As with screens, a UI without screens produces null.
        if (op != null && op.list !=null && op.list.size()!=0) {
            jsOb = new JSONObject();
            try {
                jsOb.put("id", op.getId());
                jsOb.put("nbreShowed", op.getNbreShowed());
                jsOb.put("maxShowed", op.getMaxShowed());
                jsOb.put("toShow", op.isToShow()?"1":"0");
                jsOb.put("canceledByUser", op.isCanceledByUser() ? "1" : "0");

                ArrayList<String> lst = new ArrayList<String>();
                for (ShowCaseScreen c : op.list) {
                    // Screens are embedded as JSON text, the same way screens embed cells; null
                    // entries are skipped.
                    if (c != null)lst.add(showCaseScreenToJson(c).toString());
                }
                JSONArray jArr = new JSONArray(lst);
                jsOb.putOpt("list", jArr);
            } catch (Exception e) {
                jsOb = null;
                System.out.println("ShowCaseCell objectToJson error->" + e.getMessage());
            }
        }
        return jsOb;
    }

    /**
     * get a ShowCaseUI from its json String representation
     * @param json: the json string of the ShowCaseUI
     * @return : the ShowCaseUI that json represent, with the fields read before any json format problem
     */
    public static ShowCaseUI stringToShowCaseUI(Context context, String json) {
        // The id given to the constructor is replaced by setId as soon as the json has an "id"
        // key.
        ShowCaseUI val = new ShowCaseUI(context,"id");
        try {
            JSONObject jsOb = new JSONObject(json);
            val.setId(jsOb.getString("id"));
            val.setNbreShowed(jsOb.getInt("nbreShowed"));
            val.setMaxShowed(jsOb.getInt("maxShowed"));
            // toShow and canceledByUser are written as the strings "1" and "0"; org.json's getInt
            // converts such numeric strings, so comparing with 1 works.
            val.setToShow((jsOb.getInt("toShow")==1));
            val.setCanceledByUser(jsOb.getInt("canceledByUser")==1);
            try {
                JSONArray jsonA = jsOb.getJSONArray("list");
                if (jsonA != null) {
                    final int tail=jsonA.length();
                    Log.e("ShowCaseParser","this is number of Screen in->"+tail);
                    for (int i = 0; i<tail; i++)
                        val.addToList(stringToShowCaseScreen(jsonA.getString(i)));
                }
            } catch (Exception e) {
                System.out.println("stringToShowCaseUI jsonArrayToArrayList error->" + e.getMessage());
            }
        } catch (Exception e) {
            System.out.println("stringToShowCaseUI stringToObject error->" + e.getMessage());
        }
        return val;
    }


}
