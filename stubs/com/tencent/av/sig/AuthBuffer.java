// Stand-in for the Tencent GME SDK's AuthBuffer (com.tencent.av.sig), which is native and not served: only the
// members this app calls. The buffer is the plain "appId:roomId:openId" bytes; nothing checks a signature here.
package com.tencent.av.sig;

import java.nio.charset.StandardCharsets;

public class AuthBuffer {
    private static final AuthBuffer INSTANCE = new AuthBuffer();

    public static AuthBuffer getInstance() {
        return INSTANCE;
    }

    /**
     * The key is unused in this stub, whereas the SDK signs the buffer with it.
     */
    public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
        return (appId + ":" + roomId + ":" + openId).getBytes(StandardCharsets.UTF_8);
    }
}
