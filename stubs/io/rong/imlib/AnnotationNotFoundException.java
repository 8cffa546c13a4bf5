// Stand-in for the RongCloud IM SDK (io.rong.imlib), which no registry serves: only the members this app calls.
package io.rong.imlib;

/** Thrown by RongIMClient.registerMessageType for a class without @MessageTag. */
public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
