/*
 * All countdowns share a static map from tag to instance and one main-thread Handler, and each
 * instance reschedules its own tick Runnable every second until it reaches zero. start is the only
 * way to get an instance, so a tag already in the map returns its running countdown and successive
 * list rows can bind to it. At zero the countdown removes itself from the map before reporting, so
 * a later start with the same tag begins a fresh one.
 */
package com.jaldatix.android.component_message.widget.timer;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * One running countdown per tag (a game invite's uniqueTag), ticking once a second on the main
 * thread. The views showing a tag read getTimeText on each tick; when a countdown reaches 0 it is
 * dropped and the listener set with setOnTimeCountdownOverListener hears the tag.
 */
public class CountdownTime extends BaseCountdownTime {

    public interface OnTimeCountdownOverListener {
        void onTimeCountdownOver(String tag);
    }

    public interface OnTickListener {
        void onTick(CountdownTime time);
    }

    private static final Map<String, CountdownTime> TIMES = new HashMap<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static OnTimeCountdownOverListener overListener;

    private final String tag;
    private OnTickListener tickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The first tick comes one second after start and shows one less: starting with 3
            // shows 2, then 1, then 0 with the over callback at the third second.
            second--;
            if (second <= 0) {
                second = 0;
                TIMES.remove(tag);
                notifyTick();
                if (overListener != null) {
                    overListener.onTimeCountdownOver(tag);
                }
            } else {
                notifyTick();
                HANDLER.postDelayed(this, 1000);
            }
        }
    };

    private CountdownTime(String tag, int second) {
        this.tag = tag;
        this.second = second;
    }

    /**
     * The running countdown of tag, or a new one of the given seconds, started now.
     */
    public static CountdownTime start(String tag, int second) {
        CountdownTime time = TIMES.get(tag);
        if (time == null) {
            // A tag already running keeps its remaining seconds and ignores the second argument.
            // With second 0 or less, the instance is returned unregistered and never ticks, so its
            // text keeps that value.
            time = new CountdownTime(tag, second);
            if (second > 0) {
                TIMES.put(tag, time);
                HANDLER.postDelayed(time.tick, 1000);
            }
        }
        return time;
    }

    public static void setOnTimeCountdownOverListener(OnTimeCountdownOverListener listener) {
        overListener = listener;
    }

    /**
     * Stops every countdown without telling the listener (the chat screen is closing).
     */
    public static void cancelAll() {
        for (CountdownTime time : TIMES.values()) {
            // Removed callbacks leave each instance's second where it stopped, so a view still
            // bound to one keeps showing that value.
            HANDLER.removeCallbacks(time.tick);
        }
        TIMES.clear();
    }

    public void setOnTickListener(OnTickListener listener) {
        tickListener = listener;
    }

    private void notifyTick() {
        if (tickListener != null) {
            tickListener.onTick(this);
        }
    }

    public String getTag() {
        return tag;
    }

    public int getSecond() {
        return second;
    }

    @Override
    public String getTimeText() {
        return second + "s";
    }
}
