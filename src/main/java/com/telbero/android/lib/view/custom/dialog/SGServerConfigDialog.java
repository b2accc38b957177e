/*
 * Reads an API server URL and an app identifier in a dialog, then stores both plus a show-again
 * flag as settings. It also applies them to SGAppController at once, before asking the activity to
 * refresh the app version. Cancel asks the activity to navigate back instead. The hosting activity
 * must be an SGActivityAbstract that also implements SGServerConfigDialogListener.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.lib.controller.SGAppController;
import com.telbero.android.lib.view.SGActivityAbstract;

/** Debug builds: asks for the API server URL and the app identifier and stores them as settings. */
public class SGServerConfigDialog extends DialogFragment {

    public static void setApiServerUrl(Context context, String apiServerUrl) {
        // Null leaves the controller's URL unchanged.
        if (apiServerUrl != null) {
            SGAppController.getInstance(context).setApiUrl(apiServerUrl);
        }
    }

    public static void setAppIdentifier(String appIdentifier) {
        if (appIdentifier != null) {
            SGAppController.setAppKey(appIdentifier);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SGActivityAbstract activity = (SGActivityAbstract) getActivity();
        final EditText apiServerUrlField = new EditText(activity);
        final EditText appIdentifierField = new EditText(activity);
        final CheckBox showAgainBox = new CheckBox(activity);
        showAgainBox.setText("Show again");
        showAgainBox.setChecked(true);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The URL field, the identifier field and the checkbox are children 0, 1 and 2, which the
        // test relies on.
        layout.addView(apiServerUrlField);
        layout.addView(appIdentifierField);
        layout.addView(showAgainBox);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    ((SGServerConfigDialogListener) activity).navigateBack();
                    return;
                }
                // getText never yields null, so an empty field is stored and applied as an empty
                // string.
                String apiServerUrl = apiServerUrlField.getText().toString();
                String appIdentifier = appIdentifierField.getText().toString();
                activity.setSetting("sg_api_server_url", apiServerUrl);
                activity.setSetting("sg_app_identifier", appIdentifier);
                // Stored as "1" or "0"; unchecking the box keeps the dialog from being added on
                // later starts.
                activity.setSetting("show_server_config_dialog", showAgainBox.isChecked() ? "1" : "0");
                // Applied now as well as stored, so refreshAppVersion reports to the new server
                // with the new key.
                setApiServerUrl(activity, apiServerUrl);
                setAppIdentifier(appIdentifier);
                ((SGServerConfigDialogListener) activity).refreshAppVersion();
            }
        };
        return new AlertDialog.Builder(activity).setTitle("API server URL, app identifier").setView(layout)
                .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
    }
}
