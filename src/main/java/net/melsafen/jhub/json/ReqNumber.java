/*
 * Request body with a single time field, a primitive long that is 0 until set.
 */
package net.melsafen.jhub.json;

public class ReqNumber {

    private long time;

    public void setTime(long time) {
        this.time = time;
    }
}
