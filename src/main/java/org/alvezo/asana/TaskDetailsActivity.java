/*
 * Hosts a TaskDetailsFragment as the whole content of the screen, with an Up button that closes
 * the activity. On a fresh start it copies extra_aid (default Contract.NO_AID) and extra_time
 * (default -1) from the launching intent into the fragment's arguments. On recreation it reuses
 * the fragment the FragmentManager restored under FRAGMENT_TAG.
 */
package org.alvezo.asana;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;

import org.alvezo.asana.service.Contract;

public class TaskDetailsActivity extends ActionBarActivity {
    private final static String FRAGMENT_TAG = "task_frag";

    private TaskDetailsFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is attached, so this precedes
        // super.onCreate, whose restored fragments install the window decor.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mFragment = new TaskDetailsFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("extra_aid",
                    intent.getLongExtra("extra_aid", Contract.NO_AID));
            arguments.putLong("extra_time",
                    intent.getLongExtra("extra_time", -1));
            mFragment.setArguments(arguments);
        } else {
            // The framework has already restored the fragment and its state, so it is looked up by
            // tag instead of being rebuilt from the intent.
            mFragment = (TaskDetailsFragment) getSupportFragmentManager()
                    .findFragmentByTag(FRAGMENT_TAG);
        }
        // The fragment occupies the activity's content container under a fixed tag, which is how
        // the lookup above finds it after recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mFragment, FRAGMENT_TAG).commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes, returning to whatever activity is beneath this one.
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }
}
