/*
 * Gson fills the private fields by name from the all_driver reply; the object under the key
 * driver_id holds the driver's user_id, name and mobile.
 */
package belrerio.com.trackyourbus.Models;

public class AllUserBean {
    private Driver driver_id;

    public Driver getDriver_id() {
        return driver_id;
    }

    public static class Driver {
        private int user_id;
        private String name;
        private String mobile;

        public int getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
