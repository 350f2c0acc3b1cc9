/*
 * Callback for a Date from an SNTP request, delivered only when the request succeeds.
 */
package game;

import java.util.Date;

public interface TimeListener {
    void onTimeReceived(Date time);
}
