/*
 * Holds a service error code and an optional activity result code, with -100 meaning no result
 * code, and prints them by constant name.
 */
package game;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesActivityResultCodes;

public class SignInFailureReason {
  int serviceErrorCode = 0;
    /**
     * -100 marks "no activity result code"; the one-argument constructor uses it and toString
     * omits the field.
     */
    int activityResultCode = -100;
    
    public int getServiceErrorCode() {
        return serviceErrorCode;
    }
    
    public int getActivityResultCode() {
        return activityResultCode;
    }

    public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
        this.serviceErrorCode = serviceErrorCode;
        this.activityResultCode = activityResultCode;
    }

    public SignInFailureReason(int serviceErrorCode) {
        this(serviceErrorCode, -100);
    }

    /**
     * For example, a service error of 4 with -100 prints only serviceErrorCode, named via
     * ConnectionResult with "4" passed as fallback.
     */
    public String toString() {
        return "SignInFailureReason(serviceErrorCode:" + ConstantNameLookup.findNameOr(ConnectionResult.class, serviceErrorCode, "" + serviceErrorCode)
                + (activityResultCode == -100 ?
                    ")" : ",activityResultCode:" + ConstantNameLookup.findNameOr(GamesActivityResultCodes.class, activityResultCode, "" + activityResultCode) + ")");
    }
}
