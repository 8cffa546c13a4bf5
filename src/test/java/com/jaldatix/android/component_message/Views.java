/*
 * Test helpers that find views by the text they show. text() walks a view tree depth first and
 * returns the first visible TextView whose text contains the given string. row() uses it to pick
 * the direct child of a list that holds that text.
 */
package com.jaldatix.android.component_message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds views by what they show, for the message tests. */
final class Views {
    private Views() {
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    static TextView text(View root, String text) {
        // A null root or any view that is not VISIBLE ends the search for that whole branch, so
        // text under a hidden parent is never found even when the child itself is visible.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // This is a substring match, so a search for "所有评论" would also match "所有评论（1）".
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

    /** The list row (a direct child of a RecyclerView) that holds the text, or null. */
    static View row(View list, String text) {
        // A null list casts without error and returns null below. A list that is not a ViewGroup
        // throws ClassCastException.
        ViewGroup group = (ViewGroup) list;
        if (group == null) {
            return null;
        }
        // Only children that exist right now are searched, so a row that the RecyclerView has not
        // laid out counts as absent.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (text(group.getChildAt(i), text) != null) {
                return group.getChildAt(i);
            }
        }
        return null;
    }
}
