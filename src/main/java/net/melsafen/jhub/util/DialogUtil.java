/*
 * Shows themed message and yes/no dialogs from any thread by posting their construction to the
 * context's main looper. Both builders follow the same order: request no title, show, set the
 * layout, restyle it through ThemeColors in applyDialogProperties, then fill in the text and
 * buttons. Ask dialogs share the static currentDialog, so opening one dismisses the previous one,
 * while message dialogs are independent. Callers learn the outcome only through the listeners they
 * pass, and only from button clicks.
 */
package net.melsafen.jhub.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.view.CHSDKButton;

public class DialogUtil {

    /**
     * Theme used by both dialog builders; since it is static, changing it affects every later
     * dialog.
     */
    protected static int themeResId = R.style.CH_SDK_dialog_theme;
    private static int alertLayoutRes = R.layout.ch_sdk_dialog_alert;
    private static int askLayoutRes = R.layout.ch_sdk_dialog_ask;

    /**
     * Restyles the root, the message and whichever of button1/button2 exist from
     * params.properties. Any exception, such as a malformed color or a view of another type, is
     * only logged, so the dialog still appears with its layout defaults.
     */
    private static void applyDialogProperties(Context context, Dialog alertDialog) {
        try {
            ThemeColors.applyBackgroundColor(alertDialog.findViewById(R.id.root));
            ThemeColors.applyTextColor(
                    (TextView) alertDialog.findViewById(R.id.dialogpal_message)
            );

            List<CHSDKButton> list = new ArrayList<>();

            CHSDKButton btn = (CHSDKButton) alertDialog.findViewById(android.R.id.button1);
            if (btn != null) list.add(btn);

            btn = (CHSDKButton) alertDialog.findViewById(android.R.id.button2);
            if (btn != null) list.add(btn);

            // Passing 0 means that when only the pressed or disabled colors are configured, the
            // normal background becomes color int 0, which is fully transparent.
            ThemeColors.applyButtonColors(list, 0);
            ThemeColors.applyButtonTextColors(list, Color.parseColor("#ba8b01"), Color.parseColor("#acacac"));


        } catch (Exception ex) {

            Log.e(CharkhoneSdkApp.TAG, "unable to set UI properties", ex);
        }
    }

    public static void showMessage(final Context context, final String message, final DialogInterface.OnDismissListener dismissListener) {
        // A null caption keeps the layout's button text, and a null cancelable makes the dialog
        // non-cancelable.
        showMessageDialog(context, message, null, null, dismissListener);
    }

    public static void showMessageDialog(final Context context, final String message,
                                         final String buttonCaption, final Boolean cancelable,
                                         final DialogInterface.OnDismissListener listener) {

        Handler handler = getMainHandler(context);
        // Posting lets background threads request a dialog; the dialog itself is always built on
        // the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Dialog alertDialog = new Dialog(new ContextThemeWrapper(context, themeResId));
                // requestFeature must run before any content is set, which is why it precedes
                // setContentView.
                alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                try {
                    // If show throws, the dialog is abandoned silently and the listener is never
                    // called.
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                alertDialog.setContentView(alertLayoutRes);
                applyDialogProperties(context, alertDialog);

                if (cancelable != null) alertDialog.setCancelable(cancelable);
                else alertDialog.setCancelable(false);

                TextView tvMessage = (TextView) alertDialog.findViewById(R.id.dialogpal_message);
                tvMessage.setText(DeviceUtil.toPersianDigits(message));

                Button btnOk = (Button) alertDialog.findViewById(android.R.id.button1);
                if (buttonCaption != null) {
                    btnOk.setText(buttonCaption);
                }

                // Only this click notifies the listener, and it does so before dismissing. The
                // listener is not registered as the dialog's dismiss listener, so closing by back
                // press (when cancelable) reports nothing.
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onDismiss(alertDialog);
                        if (alertDialog != null) alertDialog.dismiss();
                    }
                });

            }
        });


    }

    /**
     * Most recent ask dialog; it is read and written only inside runnables posted to the main
     * looper, so access is serialized.
     */
    private static Dialog currentDialog;

    public static void showAskDialog(final Context context, final String message,
                                     final String positive, final String negative,
                                     final Boolean cancelable, final DialogInterface.OnDismissListener posListener,
                                     final DialogInterface.OnCancelListener negListener) {

        Handler handler = getMainHandler(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Closes a still-open earlier ask dialog so that only one ask dialog is
                    // visible; errors from dismissing it are only printed.
                    if (currentDialog != null)
                        currentDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Unlike showMessageDialog, the theme goes to the Dialog constructor instead of
                // through a ContextThemeWrapper.
                currentDialog = new Dialog(context, themeResId);
                currentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                try {
                    currentDialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }

                currentDialog.setContentView(askLayoutRes);
                applyDialogProperties(context, currentDialog);

                // A null cancelable counts as false.
                currentDialog.setCancelable(cancelable != null && cancelable);

                TextView tvMessage = (TextView) currentDialog.findViewById(R.id.dialogpal_message);
                tvMessage.setText(DeviceUtil.toPersianDigits(message));

                Button btnYes = (Button) currentDialog.findViewById(android.R.id.button1);
                // A null caption hides the button; its click handler is still attached but cannot
                // be reached while hidden.
                if (positive != null) {
                    btnYes.setText(positive);
                    btnYes.setVisibility(View.VISIBLE);
                } else
                    btnYes.setVisibility(View.GONE);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive path dismisses first, then calls posListener; the callback
                        // is not tied to the dialog's dismiss event, so it fires only from this
                        // button.
                        if (currentDialog != null)
                            currentDialog.dismiss();
                        if (posListener != null)
                            posListener.onDismiss(currentDialog);
                    }
                });

                Button btnNo = (Button) currentDialog.findViewById(android.R.id.button2);
                if (negative != null) {
                    btnNo.setText(negative);
                    btnNo.setVisibility(View.VISIBLE);
                } else
                    btnNo.setVisibility(View.GONE);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The negative path reverses the order: negListener runs first, then
                        // cancel closes the dialog. No cancel listener is registered, so a back
                        // press does not reach negListener.
                        if (negListener != null)
                            negListener.onCancel(currentDialog);
                        if (currentDialog != null) currentDialog.cancel();
                    }
                });
            }
        });


    }


    private static Handler getMainHandler(Context context) {
        // Builds a new Handler on each call; posting to it queues the work even when the caller is
        // already on the main thread, so the dialog appears on a later loop pass.
        return new Handler(context.getMainLooper());
    }

}
