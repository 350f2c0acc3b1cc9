/*
 * Rebuilds a RoomEntity from a Parcel: createFromParcel routes to zzm, which either defers to the
 * superclass reader or reads the fields in a fixed order, ending with a counted participant list.
 */
package game;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.games.multiplayer.ParticipantEntity;
import com.google.android.gms.games.multiplayer.realtime.RoomEntity;
import com.google.android.gms.games.multiplayer.realtime.zze;

import java.util.ArrayList;

public final class RoomEntityCreator extends zze {

  @Override
  public Object createFromParcel(Parcel parcel) {
    return zzm(parcel);
  }

  @Override
  public RoomEntity zzm(Parcel parcel) {
    // When either static check on RoomEntity is true, the superclass reads the parcel and the
    // reads below are skipped.
    if (RoomEntity.a(RoomEntity.b()) ||
        RoomEntity.b(RoomEntity.class.getCanonicalName())) {
      return super.zzm(parcel);
    }
    String roomId = parcel.readString();
    String creatorId = parcel.readString();
    long creationTimestamp = parcel.readLong();
    int roomStatus = parcel.readInt();
    String description = parcel.readString();
    int variant = parcel.readInt();
    Bundle bundle = parcel.readBundle();
    // The size prefixes the list, so 3 means three ParticipantEntity records follow; a negative
    // size makes the ArrayList constructor throw.
    int size = parcel.readInt();
    ArrayList participants = new ArrayList(size);
    for (int i = 0; i < size; i++) {
      participants.add(ParticipantEntity.CREATOR.createFromParcel(parcel));
    }
    return new RoomEntity(roomId, creatorId, creationTimestamp,
        roomStatus, description, variant, bundle, participants, -1);
  }
}
