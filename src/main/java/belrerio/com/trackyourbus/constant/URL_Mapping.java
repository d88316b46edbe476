package belrerio.com.trackyourbus.constant;

public class URL_Mapping {
    /** The web server's base URL; a test points it at the stand-in's port. */
    public static String userpath = "http://localhost:8080/";
}
