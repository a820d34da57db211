/*
 * Lets subclasses implement only onItemAction, because the inherited long-action callback is an
 * empty default that does nothing.
 */
package com.hn.screen.listener;

/**
 * 元素点击事件
 */
public abstract class ItemClickListener implements ICListener {

    @Override
    public abstract void onItemAction(final int position, Object res);

    @Override
    public void onItemLongAction(int position, Object res) {
    }
}
