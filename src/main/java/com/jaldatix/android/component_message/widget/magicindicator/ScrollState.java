/*
 * Three int constants naming scroll phases: idle 0, dragging 1, settling 2.
 */
package com.jaldatix.android.component_message.widget.magicindicator;

public interface ScrollState {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_SETTLING = 2;
}
