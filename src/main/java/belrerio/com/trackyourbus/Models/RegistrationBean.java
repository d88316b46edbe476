/*
 * Reply of user_registration; user_id is meaningful with success 1, and Gson leaves it 0 when the
 * key is absent.
 */
package belrerio.com.trackyourbus.Models;

public class RegistrationBean {
    private int success;
    private String message;
    private int user_id;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getUser_id() {
        return user_id;
    }
}
