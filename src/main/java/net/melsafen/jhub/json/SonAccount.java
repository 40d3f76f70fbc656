package net.melsafen.jhub.json;

/**
 * Answer of ws/mtn/regsign: the user name the SMS code sign-in is made for.
 */
public class SonAccount extends SonSuccess {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
