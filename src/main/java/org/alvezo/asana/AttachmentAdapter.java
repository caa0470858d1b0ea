/*
 * Binds rows of an attachment cursor to list items, one item per attachment. The cursor starts as
 * null and is supplied later by the owning AttachmentFragment through swapCursor. Each row's view
 * and download buttons report clicks to that fragment and carry the row's Attachment as their tag,
 * which is how the fragment knows which file was tapped.
 */
package org.alvezo.asana;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.model.Attachment;

public class AttachmentAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;
    private final AttachmentFragment mFragment;

    public AttachmentAdapter(Context context, AttachmentFragment fragment) {
        super(context, null, 0);
        mFragment = fragment;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Views are looked up once here and kept in a ViewHolder on the root, so bindView does no
        // findViewById when a row is recycled.
        final ViewHolder holder = new ViewHolder();
        final View root = mInflater.inflate(R.layout.list_item_attachment, parent, false);
        holder.mDateView = (TextView) root.findViewById(R.id.attaDateView);
        holder.mNameView = (TextView) root.findViewById(R.id.attaNameView);
        holder.mDownloadBtn = root.findViewById(R.id.attaDownloadBtn);
        holder.mViewBtn = root.findViewById(R.id.attaViewBtn);
        holder.mViewBtn.setOnClickListener(mFragment);
        holder.mDownloadBtn.setOnClickListener(mFragment);
        root.setTag(holder);
        return root;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        setupData(context, holder, cursor);
    }

    private void setupData(Context context, ViewHolder holder, Cursor cursor) {
        Attachment atta = new Attachment(cursor);
        holder.mNameView.setText(atta.getName());
        long time = atta.getCreated_at();
        String date;
        // Items created today show a time inside story_created_today; older items use the due-date
        // format.
        if (Utils.isToday(time)) {
            date = context.getString(R.string.story_created_today, Utils.formatToday(time));
        } else {
            date = Utils.formatDueOn(time);
        }
        holder.mDateView.setText(date);
        // The host icon defaults to the Asana tag; only the exact host strings dropbox and gdrive
        // pick another icon.
        int right = R.drawable.tag_asana;
        String host = atta.getHost();
        if ("dropbox".equals(host)) {
            right = R.drawable.tag_dropbox;
        } else if ("gdrive".equals(host)) {
            right = R.drawable.tag_google_drive;
        }
        holder.mDateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);
        // Tags are rewritten on each bind so a recycled row never hands the fragment the previous
        // row's attachment.
        holder.mDownloadBtn.setTag(atta);
        holder.mViewBtn.setTag(atta);
    }

    static class ViewHolder {
        TextView mDateView;
        TextView mNameView;
        View mDownloadBtn;
        View mViewBtn;
    }
}
