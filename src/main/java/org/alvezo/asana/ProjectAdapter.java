/*
 * Adapts a cursor of projects to a list by building each row from the cursor's current position
 * through the Project model.
 */
package org.alvezo.asana;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.alvezo.asana.model.Project;

/**
 * Binds project rows from the project loader's cursor, one row per project showing its name. Each
 * row view carries its Project as tag, which MainActivity.selectItem reads to load the project's
 * tasks. It starts without a cursor; MainActivity swaps one in when loading finishes.
 */
public class ProjectAdapter extends CursorAdapter {
    private final LayoutInflater mLayoutInflater;

    public ProjectAdapter(Context context) {
        super(context, null, 0);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Rows are plain TextViews, since bindView casts the inflated root directly; attachToRoot
        // is false so the list adds the view itself.
        return mLayoutInflater.inflate(R.layout.list_item_project, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Project reads the row the cursor is on now, so a fresh object is made on every bind and
        // a recycled view gets its tag replaced.
        Project project = new Project(cursor);
        ((TextView) view).setText(project.getName());
        view.setTag(project);
    }
}
