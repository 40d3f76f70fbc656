package net.melsafen.jhub.json;

import java.util.List;

/**
 * Base of every server answer. A null or 0 errorCode means success; warnings are shown to the user.
 */
public class SonSuccess {

    private Integer errorCode;
    private String errorDetail;
    private List<String> warnings;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public List<String> getWarnings() {
        return warnings;
    }
}
