/*
 * Balance-query callback that only logs the result or error when verbose logging is on, and
 * changes no state.
 */
package game;

import com.tapjoy.TapjoyNotifier;

final class TapjoyPointsNotifier implements TapjoyNotifier {
    @Override
    public void getUpdatePointsFailed(String error) {
        if (Logger.VERBOSE_LOG) {
            Logger.logVerbose("GameLog", "getUpdatePointsFailed: ", error);
        }
    }

    @Override
    public void getUpdatePoints(String currencyName, int pointTotal) {
        if (Logger.VERBOSE_LOG) {
            Logger.logVerbose("GameLog", "getUpdatePoints: ", currencyName, ": ", pointTotal);
        }
    }
}
