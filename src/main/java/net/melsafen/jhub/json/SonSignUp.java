package net.melsafen.jhub.json;

/**
 * Answer of ws/account/query: the account's MTN number and whether it is verified.
 */
public class SonSignUp extends SonSuccess {

    private String mtnNum;
    private boolean mtnVerify;

    public String getMtnNum() {
        return mtnNum;
    }

    public boolean getMtnVerify() {
        return mtnVerify;
    }
}
