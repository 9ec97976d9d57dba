/*
 * Declares the callbacks an adapter exposes for left and right swipes, context-menu and choice
 * display, item lookup, removal by position and current position.
 */
package com.welvenia.bbm.tools;

public interface MyAdapterUpdate {

    public void onSwipeLeft(int my_position);

    public void onSwipeRight(int my_position);

    public void afficheMenuContextuel(int my_position);

    public void afficheEltCorrespondantAuChoix(int my_position);

    public <T> Object getItemAtPostion(int my_position);

    public int getMyAdapterPosition();

    public <T> Object removeFromList(int position);

}
