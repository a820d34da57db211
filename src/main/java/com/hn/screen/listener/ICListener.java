/*
 * Callback contract for item actions and long actions, each given a position and an untyped
 * payload.
 */
package com.hn.screen.listener;

public interface ICListener {
    void onItemAction(int position, Object res);

    void onItemLongAction(int position, Object res);

}
