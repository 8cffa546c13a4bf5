/*
 * Lays out a RecyclerView as a stack of cards: the last maxShow items are centred, the last
 * position lies on top, and each lower card is shrunk and shifted down. moveCard restyles the
 * stack on every frame while the top card is dragged or animated. swipedLeft and swipedRight
 * notify the CallBack, then remove the item from the shared data list and refresh the adapter.
 * isMoving is set by movingStart and cleared by movingStop, and it stops an animated swipe from
 * starting while another move is running.
 */
package com.jaldatix.android.commonlibrary.view.swipecard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public class SwipeCardLayoutManager extends RecyclerView.LayoutManager{

    private int maxShow = 3;  //显示卡片数量
    private float scale = 0.08f;//每层缩小比例
    private int translateY = 10;//垂直间隔
    private float rotationDegrees = 15.f;//卡片旋转角度
    private RecyclerView.Adapter adapter;
    private boolean canLastMove = true;//最后一章卡片是否可以被用户移动
    private CallBack callBack;
    /**
     * Same items the adapter shows; removeTopCard edits this list and then calls
     * notifyDataSetChanged, so the two must stay in step.
     */
    private List data;
    /**
     * True from movingStart until movingStop; checked only by the two animated swipe methods.
     */
    private boolean isMoving = false;
    /**
     * Settings are fixed here. callBack must be non-null, because moveCard and the swipe methods
     * call it without a check.
     */
    public SwipeCardLayoutManager(RecyclerView.Adapter adapter,List data,int maxShow, float scale, int translateY, float rotationDegrees,boolean canLastMove,CallBack callBack) {
        this.maxShow = maxShow;
        this.scale = scale;
        this.translateY = translateY;
        this.rotationDegrees = rotationDegrees;
        this.adapter = adapter;
        this.data = data;
        this.callBack = callBack;
        this.canLastMove = canLastMove;
    }

    //返回RecyclerView.LayoutParams的子类。如果不是GridLayoutManager，默认使用RecyclerView.LayoutParams
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    //1、重写onLayoutChildren方法，在该方法中进行itemView的layout。
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //分离全部的view，将他们放入scrap缓存中
        detachAndScrapAttachedViews(recycler);

        // onLayoutChildren scraps every view first and rebuilds the whole stack from scratch on
        // each layout pass.
        int count = getItemCount();
        if(count<1){
            return;
        }else{
            // Only the last maxShow positions get views. For example, count 10 with maxShow 3 lays
            // out 7, 8 and 9 in that order, so 9 is added last and drawn on top.
            int start = 0;
            if(count<maxShow){
                start = 0;
            }else{
                start = count-maxShow;
            }
            for(int i = start;i<count;i++) {
                View v = recycler.getViewForPosition(i);
                addView(v);//将View添加到RecyclerView中
                //测量后居中布局
                measureChildWithMargins(v, 0, 0);
                // The free space is split evenly on both sides so each card is centred.
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(v);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(v);
                layoutDecoratedWithMargins(v, widthSpace / 2, heightSpace / 2, widthSpace / 2 + getDecoratedMeasuredWidth(v), heightSpace / 2 + getDecoratedMeasuredHeight(v));
                // level is the depth below the top card: 0 for the last position, 1 for the card
                // beneath it, and so on.
                int level = count - i - 1;
                // Rotation is cleared because a reused view may still carry the tilt moveCard gave
                // a dragged top card.
                v.setRotation(0);
                if(level>0){
                    //缩小比例
                    v.setScaleX(1 - scale * level);
                    // The bottom layer (level maxShow-1) uses level-1 vertically, so it sits right
                    // behind the card above it. With scale 0.08, translateY 10 and maxShow 3,
                    // level 1 gets scale 0.92 and offset 10; level 2 gets scaleY 0.92 and the same
                    // offset, but scaleX 0.84.
                    if(level<maxShow-1){
                        float ty = 1-scale*level;
                        v.setScaleY(1 - scale * level);
                        // Scaling shrinks the card around its centre, so adding height*(1-ty)/2
                        // puts its bottom edge exactly translateY*level below the top card's
                        // bottom edge.
                        v.setTranslationY(translateY*level+v.getHeight()*(1-ty)/2);
                    }else{
                        float ty = 1-scale*(level-1);
                        v.setScaleY(1 - scale * (level-1));
                        v.setTranslationY(translateY*(level-1)+v.getHeight()*(1-ty)/2);
                    }

                }
            }
        }
    }

    public boolean isLastCanMove() {
        return canLastMove;
    }

    /**
     * Called once per frame with the top card's offset. absV is the offset's length as a fraction
     * of half the width, capped at 1, and it lifts each lower card toward the next level up.
     * Example: width 1000 and dX 250 give absV 0.5, so a level-1 card gets scale 0.96 and offset
     * 5. At absV 1 that card reaches scale 1 and offset 0, the top card's place.
     */
    public void moveCard(float dX,float dY,boolean isFromTouch){
        callBack.moving(dX,dY,isFromTouch);//往左滑dx为负值，往右滑dx为正值。
        double swithV = Math.sqrt(dX*dX+dY*dY);
        double absV = swithV/(getWidth()*0.5f);
        if(absV>1){
            absV = 1;
        }
        // Children keep the order they were added in, so the last child is the top card.
        int count = getChildCount();
        for(int i=0;i<count;i++){
            View v = getChildAt(i);
            if(null!=v){
                int level = count-i-1;
                if(level>0){
                    v.setRotation(0);
                    v.setScaleX((float)(1-scale*level+scale*absV));
                    // The bottom layer only widens here; its vertical scale and offset stay put,
                    // since it already sits level with the card above it.
                    if(level<maxShow-1){
                        float ty = (float)(1-scale*level+scale*absV);
                        v.setScaleY((float)(1-scale*level+scale*absV));
                        v.setTranslationY((float)(translateY*level-translateY*absV)+v.getHeight()*(1-ty)/2);
                    }

                }else if(level==0){
                    // Tilt grows with horizontal distance up to half the card width. For example,
                    // with rotationDegrees 15, a dX of a quarter width gives 7.5 degrees, and a
                    // leftward drag gives a negative angle.
                    float percent = Math.abs(dX / (v.getWidth() / 2F));
                    percent = percent > 1 ? 1 : percent;
                    float rotation = 0f;
                    if (dX > 0) {
                        rotation = percent * rotationDegrees;
                    } else if (dX < 0) {
                        rotation = -percent * rotationDegrees;
                    }
                    v.setRotation(rotation);
                    v.setTranslationX(dX);
                    v.setTranslationY(dY);
                }
            }
        }
    }

    /**
     * Removes the item and re-lays out the stack through notifyDataSetChanged. Only for animated
     * swipes, the view that was the top card has its scale and translation reset, because
     * onLayoutChildren leaves those untouched for a level-0 card and the view can be reused.
     */
    public void removeTopCard(int position,boolean isFromTouch){
        data.remove(position);
        adapter.notifyDataSetChanged();
        if(!isFromTouch){
            View v=getChildAt(getChildCount()-1);
            if(null!=v) {
                v.setScaleY(1);
                v.setScaleX(1);
                v.setTranslationY(0);
                v.setTranslationX(0);
            }
        }
    }

    /**
     * Replaces the list that removal and the animations read; it must be the list the adapter
     * shows.
     */
    public void updateData(List data) {
        this.data = data;
    }

    /**
     * moving fires on every moveCard call. The swipe callbacks fire before the item is removed,
     * with the position about to be removed.
     */
    public interface CallBack{
        void moving(float dX,float dY,boolean isFromTouch);
        void cardSwipedLeft(int position,boolean isFromTouch);
        void cardSwipedRight(int position,boolean isFromTouch);
        void onMovingStart();
        void onMovingStop();
    }

    /**
     * 动画到右边
     */
    public void animMoveToRight(long animDuration){
        // Slides the top card from 0 to twice the width, feeding each animated value to moveCard.
        // At the end it reports a right swipe of the top card and clears isMoving. It does nothing
        // while a move is running, when the list is empty, or when one card is left and the last
        // card may not move.
        if(!isMoving) {
            if (data.size() > 0) {
                if (isLastCanMove() || data.size() > 1) {
                    ValueAnimator anim = ValueAnimator.ofFloat(0, getWidth() * 2);
                    anim.setDuration(animDuration);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            moveCard(value, 0, false);
                        }
                    });
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            movingStart();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // data.size()-1 is the top card, since the last position is laid out
                            // last.
                            swipedRight(data.size() - 1, false);
                            movingStop();
                        }
                    });
                    anim.start();
                }
            }
        }
    }

    /**
     * 动画到左边
     */
    public void animMoveToLeft(long animDuration){
       // Mirror of animMoveToRight with negative offsets, ending in a left swipe.
       if(!isMoving) {
            if(data.size()>0) {
                if (isLastCanMove() || data.size() > 1) {
                    ValueAnimator anim = ValueAnimator.ofFloat(0, -getWidth() * 2);
                    anim.setDuration(animDuration);
                    anim.addUpdateListener(animation -> {
                        float value = (float) animation.getAnimatedValue();
                        moveCard(value, 0, false);
                    });
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            movingStart();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            swipedLeft(data.size() - 1, false);
                            movingStop();
                        }
                    });
                    anim.start();
                }
            }
        }
    }

    public void movingStart(){
        isMoving = true;
        callBack.onMovingStart();
    }

    public void movingStop(){
        isMoving = false;
        callBack.onMovingStop();
    }

    /**
     * The callback runs first, so position still points at the item that is about to be removed.
     */
    public void swipedRight(int position,boolean isFromTouch){
        callBack.cardSwipedRight(position,isFromTouch);
        removeTopCard(position,isFromTouch);
    }
    public void swipedLeft(int position,boolean isFromTouch){
        callBack.cardSwipedLeft(position,isFromTouch);
        removeTopCard(position,isFromTouch);
    }

    private float needMoveX = 0;
    /**
     * Stretches a touch offset so that a drag across the full width moves the card by needMoveX,
     * which is width·cos + height·sin of rotationDegrees. Example: width 1000, height 1500 and 15
     * degrees give about 966 + 388 = 1354, so dx 500 becomes about 677. needMoveX is computed on
     * first use, while it is still 0, and is kept after that.
     */
    public float getRealDX(float dx){
        if(needMoveX==0){
            needMoveX = (float) (getWidth()* Math.cos(rotationDegrees/180*Math.PI)+getHeight()*Math.sin((rotationDegrees/180)*Math.PI));
        }
        return dx/getWidth()*needMoveX;
    }
}
