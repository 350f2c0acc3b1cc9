/*
 * Unwraps a LoadInvitationsResult into its invitations buffer, returning null for a null result
 * and handing the buffer on without releasing it.
 */
package game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.multiplayer.Invitations.LoadInvitationsResult;

public final class LoadInvitationsConverter implements zzbo {
  @Override
  public Object zzb(Result intermediateResult) {
    LoadInvitationsResult LoadInvitationsResult = (LoadInvitationsResult) intermediateResult;
    return LoadInvitationsResult == null ? null
        : LoadInvitationsResult.getInvitations();
  }
}
