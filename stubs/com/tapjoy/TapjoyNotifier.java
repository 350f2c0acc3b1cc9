// Stand-in for the Tapjoy SDK (not served here): listener for a points-balance query.
package com.tapjoy;

public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);
    void getUpdatePointsFailed(String error);
}
