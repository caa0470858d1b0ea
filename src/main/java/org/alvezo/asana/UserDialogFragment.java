/*
 * Shows a dialog listing the users of one workspace, sorted by name, and reports the chosen user's
 * aid and name to the parent fragment through IAssigneeSet.setAssignee. The workspace id comes
 * from the extra_aid argument and is carried across recreation through saved state. The loader is
 * restarted in onActivityCreated, and its cursor is swapped into the same UserAdapter that backs
 * the AlertDialog list. The parent fragment must implement IAssigneeSet, or the cast in the click
 * handler throws ClassCastException.
 */
package org.alvezo.asana;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.UserTable;

public class UserDialogFragment extends DialogFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_USERS = 16;
    private UserAdapter mAdapter;
    /**
     * Filters the query in onCreateLoader. It is read from arguments or saved state in onCreate.
     */
    private long workspaceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // On first creation the arguments must be present. A missing extra_aid reads as 0.
            workspaceId = getArguments().getLong("extra_aid");
        } else {
            workspaceId = savedInstanceState.
                    getLong("extra_aid");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_aid", workspaceId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadFromArguments(getArguments());
    }

    private void reloadFromArguments(Bundle arguments) {
        // The arguments are passed along, but onCreateLoader builds its query from workspaceId
        // rather than from them.
        getLoaderManager().restartLoader(LOADER_USERS, arguments, this);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The adapter is created here if needed, so the dialog and onLoadFinished share one
        // instance whichever runs first.
        initAdapter();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_assignee)
                .setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getItem returns the cursor moved to the clicked position. The dialog
                        // itself is dismissed by AlertDialog after a list item is clicked.
                        Cursor cursor = (Cursor) mAdapter.getItem(which);
                        IAssigneeSet parent = (IAssigneeSet) getParentFragment();
                        if (cursor != null && parent != null) {
                            long id = cursor.getLong(cursor
                                    .getColumnIndex("aid"));
                            String name = cursor.getString(cursor
                                    .getColumnIndex("name"));
                            parent.setAssignee(id, name);
                        }
                    }
                });
        return builder.create();

    }

    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new UserAdapter(getActivity());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        StringBuilder builder = new StringBuilder();
        // For a workspaceId of 3, this builds "aid IN ( SELECT DISTINCT userid as aid FROM
        // workspaceuser WHERE workspaceid = 3 )".
        builder.append("aid").append(" IN ( SELECT DISTINCT ")
                .append("userid").append(" as ")
                .append("aid").append(" FROM ")
                .append("workspaceuser").append(" WHERE ")
                .append("workspaceid").append(" = ")
                .append(workspaceId).append(" )");
        String select = builder.toString();
        Uri uri = Provider.USER_CONTENT_URI;
        // Only users linked to the workspace are returned, ordered by name so the dialog lists
        // them alphabetically.
        return new CursorLoader(getActivity(), uri,
                UserTable.ALL_COLUMNS, select, null, "name ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results delivered while the fragment is detached are dropped.
        if (isAdded()) {
            // An empty result is swapped in too: the loader closes the previous cursor.
            if (mAdapter == null) {
                // Covers a load that finishes before onCreateDialog has created the adapter.
                mAdapter = new UserAdapter(getActivity());
            }
            mAdapter.swapCursor(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
