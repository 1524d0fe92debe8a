/*
 * Both factories go through builder, which chooses the theme and an optional title and sets the
 * message. The message dialog then adds a single positive button, and the confirm dialog adds a
 * positive and a negative button. The caller shows the returned dialog itself.
 */
package com.dalvivo.cocoarsdk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * AlertDialogs built but not shown; a style of -1 keeps the context's default dialog theme, and a
 * null title shows none.
 */
public class DialogUtil {

    public static Dialog createMessageDialog(Context context, String title, String msg, String okText,
                                             DialogInterface.OnClickListener ok, int style) {
        return builder(context, title, msg, style).setPositiveButton(okText, ok).create();
    }

    public static Dialog createConfirmDialog(Context context, String title, String msg, String yesText, String noText,
                                             DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no, int style) {
        return builder(context, title, msg, style).setPositiveButton(yesText, yes).setNegativeButton(noText, no).create();
    }

    private static AlertDialog.Builder builder(Context context, String title, String msg, int style) {
        // The two-argument Builder takes a theme resource id, so -1 acts as a sentinel that
        // selects the one-argument constructor and the context's own dialog theme.
        AlertDialog.Builder builder = style == -1 ? new AlertDialog.Builder(context) : new AlertDialog.Builder(context, style);
        if (title != null) {
            builder.setTitle(title);
        }
        return builder.setMessage(msg);
    }
}
