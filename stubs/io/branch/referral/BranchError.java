// Stand-in for io.branch.referral.BranchError.
package io.branch.referral;

public class BranchError {
    // the message
    public final String message;
    private final int code;

    public BranchError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    @Override
    public String toString() {
        return message + " (" + code + ")";
    }
}
