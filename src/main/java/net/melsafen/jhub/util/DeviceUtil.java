/*
 * Produces device identifiers and display digits. getDeviceId reads a serial number through the
 * hidden SystemProperties class and hashes it into a fifteen-character string prefixed "99".
 * getFingerprintId derives a "00"-prefixed one from the build fingerprint.
 */
package net.melsafen.jhub.util;

import android.os.Build;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Locale;

public class DeviceUtil {

    public static String toPersianDigits(String value) {
        if (value != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    // Shifts '0'–'9' into the Extended Arabic-Indic block, e.g. '5' (U+0035)
                    // becomes U+06F5; each character maps to exactly one character, so the length
                    // is unchanged.
                    ch = (char) (((int) ch) + 0x06F0 - 0x0030);
                }
                sb.append(ch);
            }

            value = sb.toString();
        }
        return value;
    }

    public static String getFingerprintId() {
        try {
            // mod keeps the value in 0..10^13-1, so %013d always yields 15 characters; an empty
            // fingerprint makes the BigInteger constructor throw, which lands in the fixed
            // fallback.
            long fingerprintId = new BigInteger(Build.FINGERPRINT.getBytes())
                    .multiply(BigInteger.valueOf(Build.FINGERPRINT.hashCode()))
                    .mod(BigInteger.valueOf(10000000000000L)).longValue();
            return String.format(Locale.US, "00%013d", fingerprintId);
        } catch (Exception ex) {
            return "111111111111111";
        }
    }

    private static String serialToId(String serialNumber) {
        char[] chars = serialNumber.toCharArray();
        long id = 1;
        for (int i = 0; i < chars.length; i++) {
            // Example: serial "A" gives 1 + 65 = 66, formatted as "990000000000066".
            id += chars[i] * Math.pow(10, i);
            id = id % (10000000000000L);
        }
        return String.format(Locale.US, "99%013d", id);
    }

    public static String getDeviceId() {
        // Tries ro.serialno first, then ril.serialnumber; when neither is set, the default string
        // comes back unhashed.
        String serialNo = getSystemProperty("ro.serialno",
                getSystemProperty("ril.serialnumber", "000000000000000"));
        if (!"000000000000000".equals(serialNo)) {
            serialNo = serialToId(serialNo);
        }

        return serialNo;
    }

    public static String getSystemProperty(String propName, String defaultValue) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class[]{String.class, String.class});
            // get is static, so the receiver passed to invoke is ignored; any reflection failure
            // returns defaultValue.
            return (String) getMethod.invoke(clazz, new Object[]{propName, defaultValue});
        } catch (Exception e) {

        }
        return defaultValue;
    }


}
