// Stand-in for OpenIAB (org.onepf:openiab), which no registry here serves: the result of a billing call.
package org.onepf.oms.appstore.googleUtils;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        if (message == null || message.trim().isEmpty()) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * This stub puts the response number before the message, unlike the library, whose text is
     * "IabResult: " followed by the message alone.
     */
    @Override
    public String toString() {
        return "IabResult: " + response + ", " + message;
    }
}
