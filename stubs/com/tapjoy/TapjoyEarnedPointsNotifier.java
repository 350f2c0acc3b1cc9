// Stand-in for the Tapjoy SDK (not served here): listener for points earned.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
