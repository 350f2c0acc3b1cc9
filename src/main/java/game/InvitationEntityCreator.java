/*
 * Rebuilds an InvitationEntity from a Parcel: createFromParcel routes to zzk, which either hands
 * the parcel to the superclass reader or reads each field itself in a fixed order that has to
 * match the order in which the parcel was written.
 */
package game;

import android.os.Parcel;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.multiplayer.InvitationEntity;
import com.google.android.gms.games.multiplayer.ParticipantEntity;
import com.google.android.gms.games.multiplayer.zza;

import java.util.ArrayList;

public final class InvitationEntityCreator extends zza {

  @Override
  public Object createFromParcel(Parcel parcel) {
    return zzk(parcel);
  }

  @Override
  public InvitationEntity zzk(Parcel parcel) {
    // When either static check on InvitationEntity returns true, the superclass reads the parcel
    // and none of the reads below run.
    if (InvitationEntity.a(InvitationEntity.b()) ||
        InvitationEntity.b(InvitationEntity.class.getCanonicalName())) {
      return super.zzk(parcel);
    }
    GameEntity gameEntity = GameEntity.CREATOR.createFromParcel(parcel);
    String invitationId = parcel.readString();
    long creationTimestamp = parcel.readLong();
    int invitationType = parcel.readInt();
    ParticipantEntity inviter = ParticipantEntity.CREATOR.createFromParcel(parcel);
    // The count comes before the list, so 2 means exactly two ParticipantEntity records follow; a
    // negative count makes the ArrayList constructor throw.
    int participantCount = parcel.readInt();
    ArrayList participants = new ArrayList(participantCount);
    for (int i = 0; i < participantCount; i++) {
      participants.add(ParticipantEntity.CREATOR.createFromParcel(parcel));
    }
    return new InvitationEntity(gameEntity, invitationId, creationTimestamp,
        invitationType, inviter, participants, -1, 0);
  }
}
