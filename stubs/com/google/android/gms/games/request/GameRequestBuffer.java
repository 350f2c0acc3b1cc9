// Stand-in for Google Play Games services (not served here): loaded requests.
package com.google.android.gms.games.request;

import com.google.android.gms.common.data.AbstractDataBuffer;
import java.util.List;

public final class GameRequestBuffer extends AbstractDataBuffer<GameRequest> {
    public GameRequestBuffer(List<GameRequest> requests) { super(requests); }
}
