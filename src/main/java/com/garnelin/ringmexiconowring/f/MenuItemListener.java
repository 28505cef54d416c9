/*
 * Callback that ResideMenu uses to report a tapped side menu item.
 */
package com.garnelin.ringmexiconowring.f;

public interface MenuItemListener {
    /** itemId is the index of the side menu item, 0 to 6. */
    void onItemClick(int itemId);
}
