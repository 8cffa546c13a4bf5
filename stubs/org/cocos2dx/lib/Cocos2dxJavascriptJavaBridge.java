// Stand-in for the Cocos2d-x engine (org.cocos2dx), whose Java part ships with a Cocos project and drives native
// code: only the members this app calls. No engine runs; the game view stays empty.
// evalString runs no JavaScript; it keeps the last script it was given.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    private static volatile String lastEvalString;

    public static void evalString(String value) {
        lastEvalString = value;
    }

    public static String lastEvalString() {
        return lastEvalString;
    }
}
