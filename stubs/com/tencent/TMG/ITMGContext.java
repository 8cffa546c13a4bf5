// Stand-in for the Tencent GME voice SDK (com.tencent.TMG), which is native and not served: only the members this
// app calls. No audio is captured or played; rooms and switches are state, and results go to the delegate.
package com.tencent.TMG;

import android.content.Intent;

public abstract class ITMGContext {

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM
    }

    public abstract static class ITMGDelegate {
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {
        }
    }

    public abstract int SetTMGDelegate(ITMGDelegate delegate);

    public abstract int Init(String sdkAppId, String openId);

    public abstract int Uninit();

    public abstract int SetRecvMixStreamCount(int count);

    public abstract int EnterRoom(String roomId, int roomType, byte[] authBuffer);

    public abstract int ExitRoom();

    public abstract void Poll();

    public abstract ITMGAudioCtrl GetAudioCtrl();
}
