/*
 * Entry of an all_driver reply whose user list holds one wrapper per driver.
 */
package belrerio.com.trackyourbus.Models;

import java.util.List;

public class GetAllDriverBean {
    private List<AllUserBean> user;

    public List<AllUserBean> getUser() {
        return user;
    }
}
