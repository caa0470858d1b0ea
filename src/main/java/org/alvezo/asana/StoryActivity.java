/*
 * Hosts the story list for one task and, when the layout has a detail frame, an attachment pane
 * beside it. The task id and title come from the launching intent, or from saved state after
 * recreation. Both fragments receive the id through their arguments. In single-pane mode a menu
 * action opens attachments in a separate activity instead.
 */
package org.alvezo.asana;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.service.Contract;

public class StoryActivity extends ActionBarActivity {
    private static final String FRAGMENT_TAG = "story_frag";
    private static final String ATTA_TAG = "atta_frag";
    private StoryFragment mFragment;
    private String mTaskTitle;
    private FrameLayout mAttaLayout;
    private AttachmentFragment mAttaFragment;
    /**
     * Read from extra_aid, either from the intent or from saved state. onCreate finishes the
     * activity when it is zero or less.
     */
    private long mTaskId = Contract.NO_AID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate: the fragments it restores already install the window
        // decor.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        // The detail frame exists only in the two-pane layout, so null here means single pane.
        mAttaLayout = (FrameLayout) findViewById(R.id.detail_frame);
        boolean isSinglePane = isSinglePane();
        if (savedInstanceState != null) {
            mTaskId = savedInstanceState.getLong("extra_aid", Contract.NO_AID);
            mTaskTitle = savedInstanceState.getString("extra_text");
            // Reuses the fragments the manager restored under their tags, so their state carries
            // over instead of being rebuilt.
            mFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (!isSinglePane) {
                mAttaFragment = (AttachmentFragment) getSupportFragmentManager().findFragmentByTag(ATTA_TAG);
                // No attachment fragment may have been restored, for example when the previous
                // layout had no detail frame. In that case a new one is built from the saved task
                // id.
                if (mAttaFragment == null) {
                    Bundle args = new Bundle();
                    args.putLong("extra_aid", mTaskId);
                    mAttaFragment = new AttachmentFragment();
                    mAttaFragment.setArguments(args);
                }
            }
        } else {
            Intent intent = getIntent();
            mTaskId = intent.getLongExtra("extra_aid", Contract.NO_AID);
            mTaskTitle = intent.getStringExtra("extra_text");
            mFragment = new StoryFragment();
            Bundle args = new Bundle();
            args.putLong("extra_aid", mTaskId);
            mFragment.setArguments(args);
            if (!isSinglePane) {
                mAttaFragment = new AttachmentFragment();
                // A copy of the bundle, so each fragment owns its own arguments.
                mAttaFragment.setArguments(new Bundle(args));
            }
        }
        // onCreate keeps running after finish(), so the fragment transactions below are still
        // committed.
        if (mTaskId <= 0) {
            finish();
        }
        if (isSinglePane()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, mFragment, FRAGMENT_TAG)
                    .commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, mFragment, FRAGMENT_TAG)
                    .replace(R.id.detail_frame, mAttaFragment, ATTA_TAG)
                    .commit();
        }
        setTitle(mTaskTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private boolean isSinglePane() {
        return mAttaLayout == null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.story, menu);
        MenuItem atta = menu.findItem(R.id.action_atta);
        // Two-pane mode already shows attachments beside the list, so this entry is visible only
        // in single pane.
        atta.setVisible(isSinglePane());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_atta) {
            Utils.openAttachmentActivity(this, mTaskId, mTaskTitle);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that recreation reads the id and title back from state rather than from the
        // intent.
        outState.putLong("extra_aid", mTaskId);
        outState.putString("extra_text", mTaskTitle);
    }
}
