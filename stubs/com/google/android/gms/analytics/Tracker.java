// Stand-in for Google Analytics (not served here): sent hits are kept in a list instead of being
// uploaded. getSentHits() is this stand-in's own; the real Tracker has no such method.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    Tracker(String trackingId) { }
    public void setSessionTimeout(long sessionTimeout) { }
    public void enableAutoActivityTracking(boolean enabled) { }
    public void enableExceptionReporting(boolean enable) { }
    public void enableAdvertisingIdCollection(boolean enabled) { }
    public synchronized void send(Map<String, String> params) { sentHits.add(new HashMap<>(params)); }
    public synchronized List<Map<String, String>> getSentHits() { return new ArrayList<>(sentHits); }
}
