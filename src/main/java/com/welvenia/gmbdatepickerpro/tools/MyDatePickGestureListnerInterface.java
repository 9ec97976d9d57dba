/*
 * A single-method callback that lets gesture code hand a date to a screen without knowing its
 * class.
 */
package com.welvenia.gmbdatepickerpro.tools;

/**
 * Implemented by the screens that let a gesture move the date they show; setNewDate receives the
 * new date in milliseconds.
 */
public interface MyDatePickGestureListnerInterface {

    public void setNewDate(long newDate);
}
