package cn.pedant.SweetAlert;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for SweetAlertDialog: an alert dialog of a type (error or success) with a title
 * setTitleText(..), a text setContentText(..) and an OK button.
 */
public class SweetAlertDialog extends AlertDialog {
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;

    public SweetAlertDialog(Context context, int type) {
        super(context);
        setIcon(type == ERROR_TYPE ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
        setButton(BUTTON_POSITIVE, "OK", (OnClickListener) null);
    }

    public SweetAlertDialog setTitleText(String title) {
        setTitle(title);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }
}
