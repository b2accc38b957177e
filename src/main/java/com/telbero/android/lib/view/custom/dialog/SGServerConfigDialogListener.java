/*
 * Callbacks the server config dialog invokes on OK and on Cancel.
 */
package com.telbero.android.lib.view.custom.dialog;

/** The activity that shows {@link SGServerConfigDialog}. */
public interface SGServerConfigDialogListener {

    void refreshAppVersion();

    void navigateBack();
}
