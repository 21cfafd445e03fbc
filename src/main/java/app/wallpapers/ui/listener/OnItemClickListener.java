/*
 * Callback for a tap or long press on a list cell, with its position.
 */
package app.wallpapers.ui.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);

    void onLongItemClick(View view, int position);
}
