/*
 * Searches view trees depth-first, in child order, by the text they display, so the square tests
 * can find rows, labels and dialog buttons without knowing their ids. text and exact walk any
 * tree. row limits the search to each direct child of a list, and the dialog helpers start from
 * the latest dialog's decor view.
 */
package com.jaldatix.android.component_square;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds views by what they show, for the square tests. */
final class Views {
    private Views() {
    }

    /** The first TextView under root whose text contains the given text, or null. */
    static TextView text(View root, String text) {
        // Matches on contains, so a text that is part of a longer one, such as a count inside a
        // header, still matches; the first match in child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest dialog's view with the given text, or null. */
    static TextView dialogText(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A latest dialog that is no longer showing counts as none, so a lookup after a dismiss
        // returns null.
        return dialog == null || !dialog.isShowing() ? null : text(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the view of the latest dialog whose text is exactly the given text. */
    static void clickDialog(String text) {
        // Unlike dialogText, this neither checks that a dialog is showing nor handles a missing
        // match: either case throws a NullPointerException.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        exact(dialog.getWindow().getDecorView(), text).performClick();
    }

    private static View exact(View root, String text) {
        // Needs equal text, so a dialog item is not confused with a longer one that contains its
        // text.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = exact(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of a RecyclerView) that holds the text, or null. */
    static View row(View list, String text) {
        // The cast requires list to be a ViewGroup, and only the rows currently laid out as its
        // children are searched.
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (text(group.getChildAt(i), text) != null) {
                return group.getChildAt(i);
            }
        }
        return null;
    }
}
