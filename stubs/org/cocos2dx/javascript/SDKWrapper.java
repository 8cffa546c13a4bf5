// Stand-in for the Cocos2d-x project template's SDKWrapper (org.cocos2dx.javascript), which forwards the
// activity's life cycle to the third-party SDKs a Cocos project lists: only the members this app calls. No such
// SDKs are here, so the calls are received and nothing is forwarded.
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setGLSurfaceView(Cocos2dxGLSurfaceView view) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }
}
