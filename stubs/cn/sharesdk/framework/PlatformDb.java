/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework; social sign-in can't run here): the
 * signed-in account of a stand-in platform. Empty until Platform.showUser has signed in.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private final String platformName;
    private String userId;
    private String userName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    /**
     * Kept in memory only, unlike ShareSDK's PlatformDb, which stores the account across restarts.
     */
    void setUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    /** (sic) the library's own spelling. */
    public String getPlatformNname() {
        return platformName;
    }

    public String getUserName() {
        return userName;
    }

    /** "m", "f" or null when unknown; the stand-in accounts give none. */
    public String getUserGender() {
        return null;
    }
}
