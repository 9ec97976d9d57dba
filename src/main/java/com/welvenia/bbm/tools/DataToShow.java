/*
 * A plain holder of four strings, set only in the constructor and read through getters with no
 * setters, so a line never changes once built. Nothing is parsed here, so a caller that treats
 * type as a colour must convert the text itself.
 */
package com.welvenia.bbm.tools;

/**
 * One line of the detail list beside a chart: the id of the category or statement, the label
 * shown, the amount as text and, in type, the colour of its slice as a decimal int string.
 */
public class DataToShow {

    private String id;
    private String nom;
    private String val;
    private String type;

    public DataToShow(String id, String nom, String val, String type) {
        this.id = id;
        this.nom = nom;
        this.val = val;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getVal() {
        return val;
    }

    public String getType() {
        return type;
    }
}
