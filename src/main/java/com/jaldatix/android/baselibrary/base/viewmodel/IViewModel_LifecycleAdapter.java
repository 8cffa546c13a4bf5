/*
 * Routes Architecture Components lifecycle events to the IViewModel it wraps. A call flagged onAny
 * goes to onLifecycleChanged; otherwise the event type picks the matching handler from onCreate
 * through onDestroy. An optional MethodCallsLogger can veto each call, and a handler is skipped
 * when approveCall returns false.
 */
package com.jaldatix.android.baselibrary.base.viewmodel;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class IViewModel_LifecycleAdapter implements GeneratedAdapter {
    
    final IViewModel mReceiver;
    
    IViewModel_LifecycleAdapter(IViewModel receiver) {
        mReceiver = receiver;
    }
    
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            // The second argument to approveCall is 4 for this two-argument handler and 2 for the
            // owner-only handlers below.
            if (!hasLogger || logger.approveCall("onLifecycleChanged", 4)) {
                mReceiver.onLifecycleChanged(owner, event);
            }
            return;
        }
        // Each branch returns after its handler; an event that matches no branch, such as ON_ANY
        // passed with onAny false, calls nothing.
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 2)) {
                mReceiver.onCreate(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 2)) {
                mReceiver.onStart(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 2)) {
                mReceiver.onResume(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 2)) {
                mReceiver.onPause(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 2)) {
                mReceiver.onStop(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                mReceiver.onDestroy(owner);
            }
            return;
        }
    }
}
