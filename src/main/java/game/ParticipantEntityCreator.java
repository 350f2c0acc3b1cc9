/*
 * Rebuilds a ParticipantEntity from a Parcel: createFromParcel routes to zzl, which either defers
 * to the superclass reader or reads the fields in a fixed order that has to match how they were
 * written.
 */
package game;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.multiplayer.ParticipantEntity;
import com.google.android.gms.games.multiplayer.zzc;

public final class ParticipantEntityCreator extends zzc {

  @Override
  public Object createFromParcel(Parcel parcel) {
    return zzl(parcel);
  }

  @Override
  public ParticipantEntity zzl(Parcel parcel) {
    // When either static check on ParticipantEntity is true, the superclass reads the parcel
    // instead of the reads below.
    if (ParticipantEntity.a(ParticipantEntity.b()) ||
        ParticipantEntity.b(ParticipantEntity.class.getCanonicalName())) {
      return super.zzl(parcel);
    }
    String participantId = parcel.readString();
    String displayName = parcel.readString();
    // A null string becomes a null Uri rather than going through Uri.parse.
    String iconImageUriString = parcel.readString();
    Uri iconImageUri = iconImageUriString == null ? null : Uri
        .parse(iconImageUriString);
    String hiResImageUriString = parcel.readString();
    Uri hiResImageUri = hiResImageUriString == null ? null : Uri
        .parse(hiResImageUriString);
    int status = parcel.readInt();
    String clientAddress = parcel.readString();
    // Any positive int counts as true, so 0 and negative values both read as false.
    boolean connectedToRoom = parcel.readInt() > 0;
    PlayerEntity player = null;
    // A flag of 0 means no PlayerEntity record follows, so player stays null and nothing more is
    // read.
    boolean freeze = parcel.readInt() > 0;
    if (freeze) {
      player = PlayerEntity.CREATOR.createFromParcel(parcel);
    }
    return new ParticipantEntity(participantId, displayName, iconImageUri, hiResImageUri, status,
        clientAddress, connectedToRoom, player, 7, null, null, null);
  }
}
