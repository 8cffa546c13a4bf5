/*
 * Receives drag movement, delete-state and view-clearing events from a drag helper.
 */
package com.jaldatix.android.component_square.view.draghelper;

public interface IDragViewListener {

    void dragState(boolean isMove);

    void deleteState(boolean isDelete);

    void clearView();

}
