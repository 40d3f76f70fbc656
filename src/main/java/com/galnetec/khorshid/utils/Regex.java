package com.galnetec.khorshid.utils;

import java.io.Serializable;
import java.util.regex.Pattern;

public class Regex implements Serializable {

    private static final int ERR = -1; // خطا
    private static final int IRANCELL = 262; // ایرانسل
    private static final int rightel = 3; // رایتل
    private static final int TCI = 2;
    private static final int MCI = 634;

    private String irancellRegex = "^(0|\\+98|98)?([ ]|,|-|[()]){0,2}9[4|3|0][0-9]*";
    private String rightelRegex = "^98([ ]|,|-|[()]){0,2}9[2][0-9]*";
    private String mciRegex = "^(0|\\+98|98)?([ ]|,|-|[()]){0,2}9(1|90|91)[0-9]*";
    /**
     * Matches only with a bare "98" prefix and exactly 8 digits after the area code, so "0"- or
     * "+98"-prefixed numbers never match here.
     */
    private String tciRegex = "^98(11|13|17|21|23|24|25|26|28|31|34|35|38|41|44|45|51|54|56|58|61|66|71|74|76|77|81|83|84|86|87|2)(\\d{8})";

    /**
     * @return the irancellRegex
     */
    public String getIrancellRegex() {
        return irancellRegex;
    }

    /**
     * @return the mciRegex
     */
    public String getMciRegex() {
        return mciRegex;
    }

    /**
     * @return the rightelRegex
     */
    public String getRightelRegex() {
        return rightelRegex;
    }

    /**
     * @return the tciRegex
     */
    public String getTciRegex() {
        return tciRegex;
    }

    /**
     * @param irancellRegex
     *            the irancellRegex to set
     */
    public void setIrancellRegex(String irancellRegex) {
        this.irancellRegex = irancellRegex;
    }

    /**
     * @param mciRegex
     *            the mciRegex to set
     */
    public void setMciRegex(String mciRegex) {
        this.mciRegex = mciRegex;
    }

    /**
     * @param rightelRegex
     *            the rightelRegex to set
     */
    public void setRightelRegex(String rightelRegex) {
        this.rightelRegex = rightelRegex;
    }

    /**
     * @param tciRegex
     *            the tciRegex to set
     */
    public void setTciRegex(String tciRegex) {
        this.tciRegex = tciRegex;
    }

    /**
     * Checks run in this order and the first match wins. Pattern.matches requires the whole string
     * to match. For example, "09351234567" gives IRANCELL, "09121234567" fails the earlier
     * patterns and gives MCI, and "982112345678" ("98", area "21", then 8 digits) gives TCI. Null,
     * empty or unmatched input gives ERR.
     */
    public int getOperator(String number) {
        if (number == null || number.isEmpty())
            return ERR;
        else if (Pattern.matches(irancellRegex, number))
            return IRANCELL;
        else if (Pattern.matches(rightelRegex, number))
            return rightel;
        else if (Pattern.matches(tciRegex, number))
            return TCI;
        else if (Pattern.matches(mciRegex, number))
            return MCI;
        return ERR;
    }

    /**
     * @return the ERR
     */
    public static int getError() {
        return ERR;
    }

    /**
     * @return the IRANCELL
     */
    public static int getIRANCELL() {
        return IRANCELL;
    }

    /**
     * @return the MCI
     */
    public static int getMCI() {
        return MCI;
    }

    /**
     * @return the rightel
     */
    public static int getRightel() {
        return rightel;
    }

    /**
     * @return the TCI
     */
    public static int getTCI() {
        return TCI;
    }
}
