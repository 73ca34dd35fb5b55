// Stand-in for io.branch.referral.BranchError (ProGuard name f).
package io.branch.referral;

public class f {
    // the message
    public final String a;
    private final int code;

    public f(String message, int code) {
        this.a = message;
        this.code = code;
    }

    @Override
    public String toString() {
        return a + " (" + code + ")";
    }
}
