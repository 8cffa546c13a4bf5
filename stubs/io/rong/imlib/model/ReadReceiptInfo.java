// Stand-in for the RongCloud IM SDK (io.rong.imlib.model), which no registry serves: only the members this app calls.
package io.rong.imlib.model;

/** Read-receipt state of a message. This client sends no read receipts, so messages carry none (null). */
public class ReadReceiptInfo {
}
