/*
 * Supplies ImageWatcher with a page counter overlay. initialView builds a shadowed white label
 * pinned top-centre and keeps it in a field, and onPageChanged later rewrites that label as
 * "current / total". initialView must run first, since onPageChanged does nothing while the label
 * is null.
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
import android.widget.TextView;

import com.jaldatix.android.commonlibrary.R;
import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

class AImyIndexProvider implements ImageWatcher.IndexProvider {
    private TextView tCurrentIdx;

    @Override
    public View initialView(Context ctx) {
        tCurrentIdx = new TextView(ctx);
        tCurrentIdx.setIncludeFontPadding(false);
        tCurrentIdx.setTextColor(ContextCompat.getColor(ctx, R.color.c_f3f3f3));
        tCurrentIdx.setShadowLayer(SizeUtils.dp2px(2f), 0, SizeUtils.dp2px(1f), ContextCompat.getColor(ctx, R.color.black_40));
        FrameLayout.LayoutParams lpCurrentIdx = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpCurrentIdx.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        tCurrentIdx.setLayoutParams(lpCurrentIdx);
        final DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // This is 30 dp converted to pixels with 0.5 added; at density 3 it gives 90.5 px below
        // the top edge.
        float tCurrentIdxTransY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.f, dm) + 0.5f;
        tCurrentIdx.setTranslationY(tCurrentIdxTransY);
        return tCurrentIdx;
    }

    @Override
    public void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList) {
        if (tCurrentIdx != null) {
            // Position is zero-based, so index 0 of a five-item list shows "1 / 5". A list of one
            // or zero images hides the counter entirely.
            if (dataList.size() > 1) {
                tCurrentIdx.setVisibility(View.VISIBLE);
                String idxInfo = (position + 1) + " / " + dataList.size();
                tCurrentIdx.setText(idxInfo);
            } else {
                tCurrentIdx.setVisibility(View.GONE);
            }
        }
    }
}
