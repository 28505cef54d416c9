/*
 * Callback that reports a tapped list item by its position.
 */
package com.garnelin.ringmexiconowring.f;

public interface OnItemClickListener {
    void onItemClick(int position);
}
