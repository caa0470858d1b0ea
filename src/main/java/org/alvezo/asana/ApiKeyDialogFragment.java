package org.alvezo.asana;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.alvezo.asana.api.Utils;

public class ApiKeyDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Not cancelable, so the only way out is the OK button, which dismisses the prompt and
		// then opens settings. The fragment's own flag is the one applied to its dialog.
		setCancelable(false);
		builder.setMessage(R.string.apk_key_setup_dialog_msg)
				.setTitle(R.string.apk_key_setup_dialog_title)
				.setPositiveButton(R.string.apk_key_setup_dialog_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						Utils.openSettingsActivity(getActivity());
					}
				}).setCancelable(false);
		// Create the AlertDialog object and return it
		return builder.create();
	}
}
