/*
 * Process-wide singleton holding an ads-enabled flag and a one-shot pending point delta, with
 * every accessor synchronized on the instance.
 */
package game;

public class AdStateHolder {
    private static AdStateHolder instance = new AdStateHolder();

    public static AdStateHolder getInstance() {
        return instance;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;
    private SecureInt pendingPoints;

    public synchronized void setPendingPoints(int pointDelta) {
        this.pendingPoints = new SecureInt(pointDelta);
    }

    /**
     * Hands the pending value out once: a second call before another setPendingPoints returns
     * null, as does a call before any set.
     */
    public synchronized SecureInt takePendingPoints() {
        final SecureInt pointsOut;
        pointsOut = pendingPoints;
        pendingPoints = null;
        return pointsOut;
    }
}
