// Stand-in for the CC component bus (com.billy.cc), which no registry serves: only the members this app calls.
package com.billy.cc.core.component;

/** A component answers calls addressed to its name. */
public interface IComponent {
    String getName();

    /**
     * Handles one call. Return false when the result has already been sent with
     * {@link CC#sendCCResult}; return true when it will be sent later.
     */
    boolean onCall(CC cc);
}
