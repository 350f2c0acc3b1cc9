/*
 * Passes each time received from an NtpRequestTask to its NtpTimeSync owner's handleSyncResult.
 */
package game;

import java.util.Date;

class NtpSyncListener implements TimeListener {

    final NtpTimeSync owner;

    NtpSyncListener(NtpTimeSync owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeReceived(Date res) {
        owner.handleSyncResult(res);
    }

}
