package net.melsafen.jhub;

import net.melsafen.jhub.json.ReqMtn;

/**
 * Readies an MTN request before it is sent: the number and the SMS code go out with ASCII digits,
 * whatever digits (Persian or Arabic-Indic) the user typed, and without surrounding spaces.
 */
public class MtnHelper {

    public static void prepare(ReqMtn req) {
        req.setMtnNum(asciiDigits(req.getMtnNum()));
        req.setMtnCode(asciiDigits(req.getMtnCode()));
    }

    private static String asciiDigits(String value) {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (char ch : value.trim().toCharArray()) {
            if (ch >= '\u06F0' && ch <= '\u06F9')
                ch = (char) (ch - '\u06F0' + '0');
            else if (ch >= '\u0660' && ch <= '\u0669')
                ch = (char) (ch - '\u0660' + '0');
            sb.append(ch);
        }
        return sb.toString();
    }
}
