/*
 * Supplies ImageWatcher with a page counter shown in a translucent dark bar across the top.
 * initialView builds the bar and its label and keeps both in fields. onPageChanged writes "current
 * / total" into the label. The bar and label are shown or hidden together, and nothing happens
 * until initialView has created the label.
 */
package com.jaldatix.android.commonlibrary.weidgt.imagewatcher;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldatix.android.commonlibrary.R;
import com.jaldatix.android.media.utils.StatusBarUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

class JaldaTixIndexProvider implements ImageWatcher.IndexProvider {
    private TextView tCurrentIdx;
    private LinearLayout linearLayout;

    @Override
    public View initialView(Context ctx) {
        linearLayout = new LinearLayout(ctx);
        // Top padding equal to the status bar height keeps the label below the status bar, since
        // the bar itself starts at the very top of the parent.
        linearLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(ctx), 0, 0);
        linearLayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.black_40));
        tCurrentIdx = new TextView(ctx);
        tCurrentIdx.setIncludeFontPadding(false);
        tCurrentIdx.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        FrameLayout.LayoutParams lpCurrentIdx = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpCurrentIdx.gravity = Gravity.TOP;
        tCurrentIdx.setLayoutParams(lpCurrentIdx);
        final DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // This is 16 dp in pixels with 0.5 added, which shifts the label right from the left edge;
        // at density 2 this is 32.5 px.
        float tCurrentIdxTransX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.f, dm) + 0.5f;
        tCurrentIdx.setTranslationX(tCurrentIdxTransX);
        linearLayout.addView(tCurrentIdx);
        // The 64 dp height includes the status bar padding, so the area left for the label shrinks
        // by that amount.
        FrameLayout.LayoutParams lpLinearLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(64));
        lpLinearLayout.gravity = Gravity.TOP;
        linearLayout.setLayoutParams(lpLinearLayout);
        return linearLayout;
    }

    @Override
    public void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList) {
        if (tCurrentIdx != null) {
            if (dataList.size() > 1) {
                linearLayout.setVisibility(View.VISIBLE);
                tCurrentIdx.setVisibility(View.VISIBLE);
                String idxInfo = (position + 1) + " / " + dataList.size();
                tCurrentIdx.setText(idxInfo);
            } else {
                linearLayout.setVisibility(View.GONE);
                tCurrentIdx.setVisibility(View.GONE);
            }
        }
    }
}
