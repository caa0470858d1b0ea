/*
 * Shows a date picker dialog that reports the chosen date, or a request to clear it, to its parent
 * fragment when that parent implements OnDateSetListener.
 */
package org.alvezo.asana;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class DatePickerFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String DAY = "extr_DAY";
    public static final String MONTH = "extr_month";
    public static final String YEAR = "extr_year";

    private DatePickerDialog.OnDateSetListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Fragment parent = getParentFragment();
        Bundle args = getArguments();
        int year = args.getInt(YEAR), month = args.getInt(MONTH), day = args.getInt(DAY);
        if (parent instanceof DatePickerDialog.OnDateSetListener) {
            mListener = (DatePickerDialog.OnDateSetListener) parent;
        }
        // The year argument counts from 1900, so 1900 is added; month passes through unchanged and
        // is zero-based as DatePickerDialog expects.
        DatePickerDialog dialog = new DatePickerDialog(parent.getActivity(), mListener, year + 1900, month, day);
        dialog.setTitle(R.string.select_due_date);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, parent.getResources().getString(R.string.clear_due_date),
                this);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mListener != null) {
            // The negative button signals clearing with a null view and -1 for year, month and
            // day.
            mListener.onDateSet(null, -1, -1, -1);
        }
    }
}
