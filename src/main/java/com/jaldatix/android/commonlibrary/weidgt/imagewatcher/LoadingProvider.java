/*
 * Provides ImageWatcher's loading indicator: an indeterminate ProgressBar tinted with one fixed
 * colour and centred in its parent. start shows it and stop removes it from layout.
 */
package com.jaldatix.android.commonlibrary.weidgt.imagewatcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

class LoadingProvider implements ImageWatcher.LoadingUIProvider {

    @Override
    public View initialView(ViewGroup parent) {
        Context context = parent.getContext();
        ProgressBar progressBar;
        progressBar = new ProgressBar(context);
        // SRC_ATOP with a single-colour tint list recolours the spinner to that colour in every
        // state.
        progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
        int color = Color.parseColor("#a28dff");
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        return progressBar;
    }

    @Override
    public void start(View loadView) {
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop(View loadView) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no space.
        loadView.setVisibility(View.GONE);
    }
}
