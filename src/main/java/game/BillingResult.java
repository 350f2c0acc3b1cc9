/*
 * Pairs a billing response code with a message that always includes BillingHelper's description of
 * the code, and classifies the code.
 */
package game;

public class BillingResult {
    int response;
    String message;

    public BillingResult(int response, String message) {
        this.response = response;
        // A null or blank message is replaced by the description alone.
        if(message != null && message.trim().length() != 0) {
            this.message = message + " (response: " + BillingHelper.getResponseDescription(response) + ")";
        } else {
            this.message = BillingHelper.getResponseDescription(response);
        }

    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.response == 0;
    }

    public int getResponse() {
        return this.response;
    }

    public boolean isFailure() {
        // Codes 1, 3 and -1005 make isSuccess and isFailure both false.
        return this.response != 0 && this.response != 1 && this.response != 3 && this.response != -1005;
    }

    @Override
    public String toString() {
        return "IabResult: " + this.getMessage();
    }
}
