/*
 * Hosts an AttachmentFragment for one task, taking the task id and title from the launching intent
 * on first start and from saved state after recreation. The id reaches the fragment as its
 * "extra_aid" argument, and onSaveInstanceState writes both values back under the same keys
 * onCreate reads.
 */
package org.alvezo.asana;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import org.alvezo.asana.service.Contract;

public class AttachmentActivity extends ActionBarActivity {

    private static final String FRAGMENT_TAG = "atta_frag";
    private AttachmentFragment mFragment;
    private long mTaskId = Contract.NO_AID;
    private String mTaskTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mTaskId = savedInstanceState.getLong("extra_aid", Contract.NO_AID);
            mTaskTitle = savedInstanceState.getString("extra_text");
            // The fragment manager has already restored the previous fragment, so it is looked up
            // by tag rather than built again.
            mFragment = (AttachmentFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        } else {
            final Intent intent = getIntent();
            mTaskId = intent.getLongExtra("extra_aid", Contract.NO_AID);
            mTaskTitle = intent.getStringExtra("extra_text");
            mFragment = new AttachmentFragment();
            Bundle args = new Bundle();
            args.putLong("extra_aid", mTaskId);
            mFragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment, FRAGMENT_TAG).commit();
        // The fragment transaction is already committed at this point; a non-positive id only
        // makes the activity finish afterward.
        if (mTaskId <= 0) {
            finish();
        }
        setTitle(mTaskTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            // The up arrow closes the screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_aid", mTaskId);
        outState.putString("extra_text", mTaskTitle);
    }
}
