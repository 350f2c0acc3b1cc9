/*
 * Builds RealTimeMessage objects from a Parcel and typed RealTimeMessage arrays of the requested
 * size.
 */
package game;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

public final class RealTimeMessageCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    return new RealTimeMessage(parcel, null);
  }

  @Override
  public Object[] newArray(int size) {
    return new RealTimeMessage[size];
  }
}
