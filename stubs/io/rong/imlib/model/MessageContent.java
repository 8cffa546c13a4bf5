// Stand-in for the RongCloud IM SDK (io.rong.imlib.model), which no registry serves: only the members this app calls.
package io.rong.imlib.model;

import android.os.Parcelable;

import java.util.List;

/**
 * Base of every message body. A subclass carries @MessageTag, writes its payload in encode() and is
 * rebuilt from that payload by its byte[] constructor (or, lacking one, a no-arg constructor plus a
 * public decode(byte[]) method).
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();

    /** Words that RongIMClient.searchMessages matches the keyword against; null for none. */
    public List<String> getSearchableWord() {
        return null;
    }
}
