/*
 * Shows a single-choice list of the projects or tags in one workspace, leaving out any whose ids
 * were passed in, and hands the picked id and name to the parent fragment. The type, workspace id
 * and excluded ids arrive as arguments and are carried across recreation in the saved state.
 * loadData turns them into parallel ids and names arrays each time the dialog is built, and
 * onClick reads both at the chosen index.
 */
package org.alvezo.asana;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.ProjectTable;
import org.alvezo.asana.database.tables.TagTable;
import org.alvezo.asana.service.Contract;

public class SingleChoiceDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Contract type constant: TYPE_TASKS_ADD_PROJECT or TYPE_TASKS_ADD_TAGS selects the table and
     * the title. Any other value queries nothing, so the list is empty.
     */
    private int type;
    /**
     * Parallel to names, so index i of both is dialog row i. It stays null when there is no parent
     * fragment.
     */
    private Long[] ids;
    private String[] names;
    private long workspaceId;
    /**
     * Ids already attached to the task, which are left out of the choices. A null or empty array
     * turns the exclusion off.
     */
    private long[] containIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the values come from the arguments. After recreation the values saved
        // in onSaveInstanceState are used instead, under the same keys.
        if (savedInstanceState == null) {
            type = getArguments().getInt("extra_type");
            workspaceId = getArguments().getLong("extra_aid");
            containIds = getArguments().getLongArray("extra_oids");
        } else {
            type = savedInstanceState.getInt("extra_type");
            workspaceId = savedInstanceState.getLong("extra_aid");
            containIds = savedInstanceState.getLongArray("extra_oids");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_aid", workspaceId);
        outState.putLongArray("extra_oids", containIds);
        outState.putInt("extra_type", type);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // The query runs each time the dialog is created, so a recreated dialog shows current rows
        // rather than saved ones.
        loadData();
        int title = 0;
        switch (type) {
            case Contract.TYPE_TASKS_ADD_PROJECT:
                title = R.string.dialog_add_project_title;
                break;
            case Contract.TYPE_TASKS_ADD_TAGS:
                title = R.string.dialog_add_tag_title;
                break;
            default:
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setItems(names, this);
        return builder.create();
    }

    private void loadData() {
        Fragment f = getParentFragment();
        // Without a parent fragment there is no resolver to query and no receiver for the choice.
        // The list is left empty and ids stays null.
        if (f == null) {
            names = new String[0];
        } else {
            ContentResolver cr = f.getActivity().getContentResolver();
            long[] cids = containIds;
            boolean checkId = (cids != null && cids.length > 0);
            Cursor c;
            ArrayList<Long> idsList = new ArrayList<>();
            ArrayList<String> namesList = new ArrayList<>();
            switch (type) {
                case Contract.TYPE_TASKS_ADD_PROJECT:
                    c = cr.query(
                            Provider.PROJECT_CONTENT_URI, ProjectTable.ALL_COLUMNS,
                            "workspacesid = " + workspaceId, null, null);
                    while (c.moveToNext()) {
                        long id = c.getLong(c.getColumnIndex("aid"));
                        String name = c.getString(c.getColumnIndex("name"));
                        boolean isBreak = false;
                        // Each row is checked with a linear scan of the excluded ids. With
                        // excluded {5, 9}, a project with aid 9 is skipped and one with aid 7 is
                        // listed.
                        if (checkId) {
                            for (long cid : cids) {
                                if (id == cid) {
                                    isBreak = true;
                                    break;
                                }
                            }
                        }
                        if (!isBreak) {
                            idsList.add(id);
                            namesList.add(name);
                        }
                    }
                    c.close();
                    break;
                case Contract.TYPE_TASKS_ADD_TAGS:
                    c = cr.query(
                            Provider.TAG_CONTENT_URI, TagTable.ALL_COLUMNS,
                            "workspaceid = " + workspaceId, null, null);
                    while (c.moveToNext()) {
                        long id = c.getLong(c.getColumnIndex("aid"));
                        String name = c.getString(c.getColumnIndex("name"));
                        boolean isBreak = false;
                        if (checkId) {
                            for (long cid : cids) {
                                if (id == cid) {
                                    isBreak = true;
                                    break;
                                }
                            }
                        }
                        if (!isBreak) {
                            idsList.add(id);
                            namesList.add(name);
                        }
                    }
                    c.close();
                    break;
                default:
                    break;
            }
            // The arrays keep cursor order, so the dialog's row positions line up with the ids.
            ids = new Long[idsList.size()];
            idsList.toArray(ids);
            names = new String[namesList.size()];
            namesList.toArray(names);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The bounds check ignores clicks when nothing was loaded. The parent fragment must
        // implement IAddTagOrPro, or the cast throws ClassCastException.
        if (ids != null && ids.length > which) {
            long id = ids[which];
            String name = names[which];
            IAddTagOrPro frag = (IAddTagOrPro) getParentFragment();
            if (frag != null) {
                frag.addTagOrProToTask(type, id, name);
            }
        }
    }
}
