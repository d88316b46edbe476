/*
 * Reply of check_app_version; the version code arrives as a string.
 */
package belrerio.com.trackyourbus.Models;

public class CheckAppUpdate {
    private String app_version_code;

    public String getApp_version_code() {
        return app_version_code;
    }
}
