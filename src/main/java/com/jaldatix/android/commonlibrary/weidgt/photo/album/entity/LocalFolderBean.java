/*
 * Wraps an Album for one row of a folder list and adds the number of selected photos, which the
 * list's owner keeps up to date. The other getters read straight through to the album.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album.entity;

import android.database.Cursor;

/**
 * One folder row of the folder lists: the album read from an AlbumCollection cursor, plus how
 * many of its photos are selected.
 */
public class LocalFolderBean {
    private final Album album;
    /**
     * Starts at 0 and changes only through setSelectedNum.
     */
    private int selectedNum;

    public LocalFolderBean(Cursor cursor) {
        // Reads the cursor's current row, so the caller must position the cursor first.
        album = Album.valueOf(cursor);
    }

    public Album getAlbum() {
        return album;
    }

    public String getCover() {
        return album.getCoverPath();
    }

    public String getFolderName() {
        return album.getDisplayName();
    }

    public long getFileCount() {
        return album.getCount();
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }
}
