/*
 * Reply of email_verification: a numeric success code and the server's message text.
 */
package belrerio.com.trackyourbus.Models;

public class EmailVerificationBean {
    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
