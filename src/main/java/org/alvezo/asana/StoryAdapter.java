/*
 * Binds story rows from a cursor, choosing one of two row layouts from the story's type column.
 * Rows whose type is "comment" get the comment layout with a user icon, and all other rows get the
 * system layout. newView inflates the layout and caches its views in a ViewHolder, and bindView
 * fills them with the author, text and date.
 */
package org.alvezo.asana;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.alvezo.asana.api.Utils;

public class StoryAdapter extends CursorAdapter {

    /**
     * These values are view type indexes and must stay within 0 to getViewTypeCount() - 1.
     */
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_COMMENT = 1;

    private final LayoutInflater mLayoutInflater;

    public StoryAdapter(Context ctx, StoryFragment fragment) {
        super(ctx, null, 0);
        mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the adapter's cursor to the position and returns it, so the type is read
        // from that row.
        return getViewType((Cursor) getItem(position));
    }

    private int getViewType(Cursor c) {
        // Any type other than "comment", including null, counts as a system row.
        String type = c.getString(c.getColumnIndex("type"));
        return "comment".equals(type) ? TYPE_COMMENT : TYPE_SYSTEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View result = null;
        ViewHolder holder = new ViewHolder();
        int type = getViewType(cursor);
        switch (type) {
            case TYPE_SYSTEM:
                result = mLayoutInflater.inflate(R.layout.list_item_story_system, parent, false);
                holder.mDateView = (TextView) result.findViewById(R.id.dateView);
                holder.mTextView = (TextView) result.findViewById(R.id.textView);
                holder.mUserNameView = (TextView) result.findViewById(R.id.userNameView);
                break;
            case TYPE_COMMENT:
                result = mLayoutInflater.inflate(R.layout.list_item_story_comment, parent, false);
                holder.mDateView = (TextView) result.findViewById(R.id.dateView);
                holder.mTextView = (TextView) result.findViewById(R.id.textView);
                holder.mUserNameView = (TextView) result.findViewById(R.id.userNameView);
                holder.mUserIconView = (NetworkImageView) result.findViewById(R.id.userIconView);
                break;
        }
        // The holder on the tag lets bindView skip findViewById on recycled rows. A recycled view
        // always has the same view type as the row it is reused for.
        result.setTag(holder);
        return result;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        setupData(context, holder, cursor);
    }

    private void setupData(Context context, ViewHolder holder, Cursor c) {
        int type = getViewType(c);
        String name = c.getString(c.getColumnIndex("created_byname"));
        holder.mUserNameView.setText(name);
        String text = c.getString(c.getColumnIndex("text"));
        holder.mTextView.setText(text);
        long time = c.getLong(c.getColumnIndex("created_at"));
        String date;
        // Stories from today are shown through the story_created_today string wrapped around
        // Utils.formatToday. Older stories use Utils.formatDueOn.
        if (Utils.isToday(time)) {
            date = context.getString(R.string.story_created_today, Utils.formatToday(time));
        } else {
            date = Utils.formatDueOn(time);
        }
        holder.mDateView.setText(date);
        // Only comment rows have an icon view; in system rows mUserIconView is null.
        if (type == TYPE_COMMENT) {
            long aid = c.getLong(c.getColumnIndex("created_byid"));
            Utils.loadAssigneeIcon(holder.mUserIconView, aid, name);
        }
    }

    static class ViewHolder {
        private NetworkImageView mUserIconView;
        private TextView mUserNameView;
        private TextView mDateView;
        private TextView mTextView;
    }
}
