package net.melsafen.jhub.json;

/**
 * Answer of ws/mtn/verifysign: the ticket later requests carry.
 */
public class SonSignIn extends SonSuccess {

    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
