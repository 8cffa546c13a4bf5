/*
 * Maps receiver requests onto player controls: a play request resumes or restarts and a stop
 * request stops, while other codes are ignored; the player runs this before passing the request to
 * its own listener.
 */
package com.jaldatix.android.media.assist;

import android.os.Bundle;

import com.jaldatix.android.media.receiver.OnReceiverEventListener;

/**
 * Handles the requests that receivers send to a player. Subclasses that override onAssistHandle
 * call super for the default handling.
 */
public class OnAssistPlayEventHandler {

    public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnReceiverEventListener.REQUEST_PLAY_ANY_STATE:
                assist.resumeOrPlay();
                break;
            case OnReceiverEventListener.REQUEST_STOP:
                assist.stop();
                break;
        }
    }
}
