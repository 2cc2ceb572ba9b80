/*
 * Wraps a framework AlertDialog rather than being a dialog itself, so the result has only the
 * public dialog field and none of the library dialog's own methods.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for material-dialogs' MaterialDialog: the Builder makes an alert dialog with a title,
 * a text or a list of items, and a positive and a negative button; tapping an item or the
 * positive button calls its callback with this dialog.
 */
public class MaterialDialog {
    public final AlertDialog dialog;

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction action);
    }

    MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private CharSequence[] items;
        private ListCallback listCallback;
        private String positiveText;
        private SingleButtonCallback positiveCallback;
        private MaterialDialog materialDialog;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder content(String content) {
            builder.setMessage(content);
            return this;
        }

        public Builder positiveText(String text) {
            positiveText = text;
            return this;
        }

        /** The negative button closes the dialog. */
        public Builder negativeText(String text) {
            builder.setNegativeButton(text, null);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            if (items != null) {
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listCallback != null) {
                            // The item view is always null here, while the library passes the
                            // tapped row.
                            listCallback.onSelection(materialDialog, null, which, items[which]);
                        }
                    }
                });
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (positiveCallback != null) {
                            positiveCallback.onClick(materialDialog, DialogAction.POSITIVE);
                        }
                    }
                });
            }
            materialDialog = new MaterialDialog(builder.show());
            return materialDialog;
        }
    }
}
