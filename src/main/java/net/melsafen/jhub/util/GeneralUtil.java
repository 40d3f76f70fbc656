/*
 * Bundles independent static helpers for package inspection, screen classification, price and
 * error text for display, and input handling. The only internal chains are getApkChecksum through
 * fileCrc32 and getPriceText through buildPriceSpannable, isDiscounted and formatPrice. Failures
 * are mostly absorbed into null or silent returns and are not thrown.
 */
package net.melsafen.jhub.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.zip.CRC32;

import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonSuccess;

public class GeneralUtil {

    /**
     * Returns the CRC32 of the installed APK at publicSourceDir, or null if the package lookup or
     * the file read fails.
     */
    public static Long getApkChecksum(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String path = appInfo.publicSourceDir;
            return fileCrc32(path);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isTablet(Context context) {
        // Both tests must pass: a large or xlarge screen layout and a density in the listed set.
        // Other densities, such as xxhigh, report false even on large screens.
        boolean screenInch = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

        if (screenInch) {
            int screenDensity = context.getResources().getDisplayMetrics().densityDpi;
            if (screenDensity == DisplayMetrics.DENSITY_DEFAULT ||
                    screenDensity == DisplayMetrics.DENSITY_HIGH ||
                    screenDensity == DisplayMetrics.DENSITY_MEDIUM ||
                    screenDensity == DisplayMetrics.DENSITY_TV ||
                    screenDensity == DisplayMetrics.DENSITY_XHIGH) {

                return true;
            }
        }
        return false;
    }

    private static Long fileCrc32(String filename) {
        try (FileInputStream in = new FileInputStream(filename)) {
            CRC32 crc = new CRC32();

            // Reads in 10 KB chunks so the whole APK is never held in memory; getValue returns the
            // unsigned 32-bit CRC in a long.
            byte[] buf = new byte[10240];
            int n;
            while (-1 != (n = in.read(buf, 0, buf.length)))
                crc.update(buf, 0, n);

            return crc.getValue();
        } catch (Exception e) {
            return null;
        }
    }

    public static SpannableString getPriceText(Context context, SonContent s) {

        return buildPriceSpannable(
                context,
                s.getPreCost(),
                s.getCost(),
                s.getTrial(),
                s.getDeric()
        );
    }

    private static SpannableString buildPriceSpannable(Context context,
                                                       Long preCost, Long cost, Boolean trial,
                                                       Long deric) {

        // Amounts are divided by 10 before formatting, and the integer division drops the last
        // digit; the suffix comes from CH_SDK_t.
        String toman = context.getString(R.string.CH_SDK_t);

        boolean isDiscounted = isDiscounted(preCost, cost);

        String text = "";

        if (isDiscounted) {
            String beforeDiscount = formatPrice(preCost / 10);
            text = beforeDiscount + "  ";
        }

        // The old price is followed by two spaces, so length minus 2 marks where the
        // strike-through ends. With no discount the text is empty, the index is -2, and the spans
        // are skipped.
        int dashEndIndex = text.length() - 2;

        if (cost != null && cost > 0) {
            String price = formatPrice(cost / 10);
            // Example: preCost 250000 and cost 200000 give "25,000  20,000 " plus the suffix, with
            // characters 0–6 struck through and red.
            text += price + " " + toman;
        }

        // Digit conversion maps each character to one character, so dashEndIndex stays valid on
        // the converted text.
        SpannableString spannableString = new SpannableString(DeviceUtil.toPersianDigits(text));
        if (dashEndIndex > 0) {
            spannableString.setSpan(new StrikethroughSpan(), 0, dashEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ef5350")), 0, dashEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static boolean isValidMobileNumber(String mobile) {
        // Accepts exactly 11 ASCII digits starting with 09, because matches requires the whole
        // string to fit.
        return mobile != null && mobile.matches("09\\d{9}");
    }

    private static boolean isDiscounted(Long preCost, Long cost) {
        // A zero or missing old price never counts as a discount, and neither does an old price
        // equal to the new one.
        return preCost != null && preCost > 0 && cost != null && preCost > cost;
    }

    private static String formatPrice(Long price) {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        // Groups thousands with commas under US symbols, e.g. 1234567 becomes "1,234,567". The
        // fixed symbols keep the separators independent of the device locale, and the digits are
        // localized later by toPersianDigits.
        DecimalFormat decimalFormat = new DecimalFormat("###,###", dfs);
        return decimalFormat.format(price);
    }

    public static void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure is swallowed, so this call never throws.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable th) {

        }
    }

    public static String getErrorMessage(Context context, SonSuccess s) {
        // The server's error detail is the default text; the listed codes always replace it with a
        // bundled string, even when a detail is present.
        String message = s.getErrorDetail();
        switch (s.getErrorCode()) {
            case 98:
                message = context.getString(R.string.CH_SDK_failed_connect);
                break;
            case 99:
                message = context.getString(R.string.CH_SDK_failed_empty_result);
                break;
            case 500:
                message = context.getString(R.string.CH_SDK_failed_service);
                break;
            case 401:
                message = context.getString(R.string.CH_SDK_failed_download_401);
                break;
            case 460:
                message = context.getString(R.string.CH_SDK_failed_ssl_handshake);
                break;
            case 461:
                message = context.getString(R.string.CH_SDK_failed_ssl_handshake_time);
                break;
            case 503:
                message = context.getString(R.string.CH_SDK_failed_temp_down);
                break;
            case 120:
                message = context.getString(R.string.CH_SDK_invalid_uuid);
                break;
        }

        // An unlisted code with no detail falls back to the error-number label followed by the
        // numeric code.
        if (message == null) {
            message = context.getString(R.string.CH_SDK_error_number) + " " + s.getErrorCode();
        }
        return message;
    }

    public static Integer getManifestMetaInt(Context context, String name) {
        Integer i = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // Returns -1 when the key is absent or not an int. Returns null when the lookup
            // throws, including when the app has no meta-data bundle.
            i = metaData.getInt(name, -1);
        } catch (Exception e) {
            Log.e("GeneralUtil", "unable to get sdkVersion from manifest", e);
        }

        return i;

    }
}
