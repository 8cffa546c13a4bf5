// Stand-in for the Tencent GME voice SDK (com.tencent.TMG), which is native and not served: only the members this
// app calls. No audio is captured or played; rooms and switches are state, and results go to the delegate.
// EnterRoom's result (0, or an error code with "error_info" when Init was not called or there is no auth
// buffer) reaches the delegate on the next Poll(), as with the SDK. ExitRoom reports at once, since callers
// stop polling before they call it.
package com.tencent.TMG;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayDeque;

public class TMGContext extends ITMGContext {
    private static TMGContext instance;

    private final ITMGAudioCtrl audioCtrl = new ITMGAudioCtrl();
    private final ArrayDeque<Intent> pendingEnter = new ArrayDeque<>();
    private ITMGDelegate delegate;
    private boolean inited;
    private String roomId;

    private TMGContext() {
    }

    public static synchronized ITMGContext GetInstance(Context context) {
        if (instance == null) {
            instance = new TMGContext();
        }
        return instance;
    }

    @Override
    public synchronized int SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
        return 0;
    }

    @Override
    public synchronized int Init(String sdkAppId, String openId) {
        inited = sdkAppId != null && !sdkAppId.isEmpty() && openId != null && !openId.isEmpty();
        return inited ? 0 : 7015;
    }

    @Override
    public synchronized int Uninit() {
        inited = false;
        roomId = null;
        pendingEnter.clear();
        audioCtrl.reset();
        return 0;
    }

    @Override
    public int SetRecvMixStreamCount(int count) {
        return 0;
    }

    @Override
    public synchronized int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
        Intent data = new Intent();
        if (!inited) {
            data.putExtra("result", 1101);
            data.putExtra("error_info", "context not initialized");
        } else if (authBuffer == null || authBuffer.length == 0 || roomId == null || roomId.isEmpty()) {
            data.putExtra("result", 7006);
            data.putExtra("error_info", "invalid room id or auth buffer");
        } else {
            this.roomId = roomId;
            data.putExtra("result", 0);
            data.putExtra("error_info", "");
        }
        pendingEnter.add(data);
        return 0;
    }

    @Override
    public int ExitRoom() {
        ITMGDelegate target;
        synchronized (this) {
            pendingEnter.clear();
            if (roomId == null) {
                return 0;
            }
            roomId = null;
            audioCtrl.reset();
            target = delegate;
        }
        if (target != null) {
            Intent data = new Intent();
            data.putExtra("result", 0);
            target.OnEvent(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, data);
        }
        return 0;
    }

    @Override
    public void Poll() {
        while (true) {
            Intent data;
            ITMGDelegate target;
            synchronized (this) {
                data = pendingEnter.poll();
                target = delegate;
            }
            if (data == null) {
                return;
            }
            if (target != null) {
                target.OnEvent(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, data);
            }
        }
    }

    @Override
    public ITMGAudioCtrl GetAudioCtrl() {
        return audioCtrl;
    }
}
