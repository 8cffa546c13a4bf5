/*
 * ItemTouchHelper callback that turns swipe gestures into SwipeCardLayoutManager calls. Each drawn
 * frame goes to moveCard, with the horizontal offset stretched by getRealDX. A finished swipe is
 * reported as left or right by the sign of the last horizontal offset. Selecting a card starts a
 * move, and a finished swipe or a card that settles back at zero ends it. Reordering by drag is
 * refused.
 */
package com.jaldatix.android.commonlibrary.view.swipecard;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.blankj.utilcode.util.LogUtils;

public class SwipeCardTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Last offsets from onChildDraw; onSwiped reads dX to choose the direction.
     */
    private float dX = 0,dY = 0;

    public SwipeCardTouchHelper(int dragDirs, int swipeDirs,SwipeCardLayoutManager layoutManager) {
        super(dragDirs, swipeDirs);
        this.mLayoutManager = layoutManager;
    }
    public SwipeCardTouchHelper(SwipeCardLayoutManager layoutManager) {
        // No drag directions; swipes are allowed in all four directions.
        this(0, ItemTouchHelper.LEFT | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT | ItemTouchHelper.UP,layoutManager);
    }


    private SwipeCardLayoutManager mLayoutManager;
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // Offsets are cleared on each new selection, so onSwiped never sees a direction left over
        // from an earlier card.
        super.onSelectedChanged(viewHolder, actionState);
        if(viewHolder != null){
            dX = dY = 0;
            mLayoutManager.movingStart();
        }
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A card must travel 40% of its size before a release counts as a swipe.
        return 0.4f;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // With one view left, whether it can be swiped follows canLastMove.
        if(mLayoutManager.getChildCount()==1){
            //最后一个card是否能被拖动移除
            return mLayoutManager.isLastCanMove();
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // A dX of zero counts as right, so a purely vertical swipe is reported as a right swipe.
        if (dX>=0) {
            mLayoutManager.swipedRight(viewHolder.getAdapterPosition(),true);
        } else {
            mLayoutManager.swipedLeft(viewHolder.getAdapterPosition(),true);
        }
        mLayoutManager.movingStop();
    }

    /**
     * 拖动的回调
     * @param dX 往左滑dx为负值，往右滑dx为正值。
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        LogUtils.e("SwipeCardTouchHelper onChildDraw dX = "+dX+" dY = "+dY+" actionState = "+actionState+" isCurrentlyActive = "+isCurrentlyActive);
        this.dX = dX;
        this.dY = dY;
        // super.onChildDraw is not called, so the card's position comes only from the translation
        // that moveCard sets.
        mLayoutManager.moveCard(mLayoutManager.getRealDX(dX),dY,true);
        // During the release animation isCurrentlyActive is false; once the card has returned to
        // 0,0 the move is ended.
        if(!isCurrentlyActive&&dX==0&&dY==0) {
           mLayoutManager.movingStop();
        }
    }
}
