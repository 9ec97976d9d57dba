/*
 * Holds one row of the MY_SETTINGS table as a plain object of nullable fields. It has no session,
 * relations or active delete, update and refresh, so MySettingsDao performs all of its
 * persistence.
 */
package com.welvenia.bbm.data.generated.model;

/**
 * Entity mapped to table "MY_SETTINGS".
 */
public class MySettings {

    private Long id;
    private String key;
    private String val;
    /**
     * Stored as a plain INTEGER column, with no conversion in either direction. Null leaves the
     * column NULL.
     */
    private Long dateupdate;
    private String ch1;
    private String ch2;

    public MySettings() {
    }

    public MySettings(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order MySettingsDao.readEntity passes, id first. A null id
     * lets SQLite assign the key on insert, after which the DAO writes it back through setId.
     */
    public MySettings(Long id, String key, String val, Long dateupdate, String ch1, String ch2) {
        this.id = id;
        this.key = key;
        this.val = val;
        this.dateupdate = dateupdate;
        this.ch1 = ch1;
        this.ch2 = ch2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public Long getDateupdate() {
        return dateupdate;
    }

    public void setDateupdate(Long dateupdate) {
        this.dateupdate = dateupdate;
    }

    public String getCh1() {
        return ch1;
    }

    public void setCh1(String ch1) {
        this.ch1 = ch1;
    }

    public String getCh2() {
        return ch2;
    }

    public void setCh2(String ch2) {
        this.ch2 = ch2;
    }

}
