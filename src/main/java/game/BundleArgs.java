/*
 * A Payload that carries a Bundle, either a new empty one or one the caller supplies.
 */
package game;

import android.os.Bundle;

public class BundleArgs implements Payload {
	public final Bundle extras;

    public BundleArgs() {
    	extras = new Bundle();
    }

    public BundleArgs(Bundle extras) {
    	this.extras = extras;
    }
}
