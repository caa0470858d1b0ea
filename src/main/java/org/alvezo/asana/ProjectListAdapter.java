/*
 * Wraps another ListAdapter of projects and inserts team header rows among its items, so each
 * team's name shows above its projects. setSections fixes where headers go by giving each Section
 * its place in the combined list. Every row query then checks whether a position is a header and,
 * if not, translates it back to the wrapped adapter's position. Headers get one extra view type
 * after the wrapped adapter's own types.
 */
package org.alvezo.asana;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

public class ProjectListAdapter extends BaseAdapter {
    private final ListAdapter mProjectAdapter;
    /**
     * Headers are keyed by their position in the combined list, so a header check is a single
     * lookup. The keys stay sorted, which the offset loops below rely on.
     */
    private final SparseArrayCompat<Section> mSections = new SparseArrayCompat<>();
    private final LayoutInflater mLayoutInflater;
    private final int mTeamResId;
    /**
     * Set false once the wrapped adapter is invalidated or reports a change while empty. getCount
     * then returns 0, which hides the headers as well.
     */
    private boolean mValid = true;

    public ProjectListAdapter(Context ctx, int teamResId, ListAdapter projectAdapter) {
        mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTeamResId = teamResId;
        mProjectAdapter = projectAdapter;
        mProjectAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mValid = !mProjectAdapter.isEmpty();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mValid = false;
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Sorts the caller's array in place and writes sectionedPosition into each Section, so those
     * same objects become this adapter's state. Each earlier header pushes later ones down by one:
     * with firstPosition 0 and 3, headers land at 0 and 4, and the wrapped items fill 1–3 and then
     * 5 onward.
     */
    public void setSections(Section[] sections) {
        mSections.clear();

        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(final Section o, final Section o1) {
                return (o.firstPosition == o1.firstPosition) ? 0
                        : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        int offset = 0;
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Counts the headers whose section starts at or before the item and adds that count. With
     * headers at 0 and 4 (firstPosition 0 and 3), item 3 has two such headers and maps to 5.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).firstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    public int sectionedPositionToPosition(int sectionedPosition) {
        // Header slots hold no item, so they map to INVALID_POSITION.
        if (isSectionHeaderPosition(sectionedPosition)) {
            return AdapterView.INVALID_POSITION;
        }

        // Subtracts one for each header at or before the given slot. In the same layout, slot 5
        // passes both headers and maps back to item 3.
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    private boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public int getCount() {
        return (mValid ? mProjectAdapter.getCount() + mSections.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (isSectionHeaderPosition(position))
                ? mSections.get(position) : mProjectAdapter.getItem(sectionedPositionToPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index: the first header gets
        // 2147483647 and the second 2147483646.
        return (isSectionHeaderPosition(position))
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mProjectAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Headers use the last type index, one past the wrapped adapter's types. A wrapped adapter
        // with one type gives headers type 1.
        return (isSectionHeaderPosition(position))
                ? getViewTypeCount() - 1
                : mProjectAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return (isSectionHeaderPosition(position))
                ? false
                : mProjectAdapter.isEnabled(sectionedPositionToPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return mProjectAdapter.getViewTypeCount() + 1; // the +1 is for the HeaderItem.
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return mProjectAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return mProjectAdapter.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (isSectionHeaderPosition(position)) {
            // The list recycles views by view type, so a convertView here was built for a header.
            // The inflated team layout must have a TextView as its root for these casts to work.
            TextView sectionView = (TextView) convertView;
            if (sectionView == null) {
                sectionView = (TextView) mLayoutInflater.inflate(mTeamResId, parent, false);
            }
            sectionView.setText(mSections.get(position).getName());
            v = sectionView;
        } else {
            v = mProjectAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
        }
        return v;
    }

    /**
     * One team header: firstPosition is the wrapped-adapter index of the team's first project, and
     * setSections fills in sectionedPosition.
     */
    public static class Section {
        int firstPosition;
        int sectionedPosition;
        long teamId;
        String teamName;

        public Section(int firstPosition, long teamId, String teamName) {
            this.firstPosition = firstPosition;
            this.teamId = teamId;
            this.teamName = teamName;
        }

        public String getName() {
            return teamName;
        }
    }
}
