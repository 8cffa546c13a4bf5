// Stand-in for the CC component bus (com.billy.cc), which no registry serves: only the members this app calls.
package com.billy.cc.core.component;

/** Receives the result of an asynchronous call. */
public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
