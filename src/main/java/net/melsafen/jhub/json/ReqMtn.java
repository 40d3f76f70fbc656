/*
 * Request body with an MTN number, a user name and an SMS code. MtnHelper.prepare reads the number
 * and code through their getters and writes back ASCII-digit forms.
 */
package net.melsafen.jhub.json;

public class ReqMtn {

    private String mtnNum;
    private String username;
    private String mtnCode;

    public String getMtnNum() {
        return mtnNum;
    }

    public void setMtnNum(String mtnNum) {
        this.mtnNum = mtnNum;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMtnCode() {
        return mtnCode;
    }

    public void setMtnCode(String mtnCode) {
        this.mtnCode = mtnCode;
    }
}
