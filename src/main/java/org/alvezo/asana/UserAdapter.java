/*
 * Turns a user cursor into one-line list rows using the platform's simple_list_item_1 layout.
 */
package org.alvezo.asana;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists user rows by name. It starts without a cursor; the caller swaps one in when loading
 * finishes and reads the "aid" and "name" columns from getItem.
 */
public class UserAdapter extends CursorAdapter {
    private final LayoutInflater mLayoutInflater;

    public UserAdapter(Context context) {
        // No cursor and no flags at first, so the list stays empty until swapCursor supplies rows.
        super(context, null, 0);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView nameView = (TextView) view.findViewById(android.R.id.text1);
        // Only the name column is read here, and its index is looked up on every bind, so any
        // cursor handed to this adapter must include a name column.
        nameView.setText(cursor.getString(cursor.getColumnIndex("name")));
    }
}
