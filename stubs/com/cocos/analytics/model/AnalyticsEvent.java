// Stand-in for the Cocos Analytics SDK (com.cocos.analytics), which ships with Cocos projects and is not served:
// only the members this app calls.
package com.cocos.analytics.model;

import org.json.JSONObject;

public abstract class AnalyticsEvent {
    public abstract JSONObject toJson();
}
