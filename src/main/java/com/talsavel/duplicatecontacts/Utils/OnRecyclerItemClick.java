/*
 * Click callback that carries an item's position and an integer id.
 */
package com.talsavel.duplicatecontacts.Utils;

public interface OnRecyclerItemClick {
    void onClick(int pos, int id);

}
