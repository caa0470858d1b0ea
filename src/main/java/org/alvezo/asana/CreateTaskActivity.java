/*
 * Hosts a CreateTaskFragment full-screen, forwarding the launching intent's "extra_aid" id and
 * "extra_text" string to it as arguments on first start. After recreation the existing fragment is
 * found by tag instead, since the fragment manager has already restored it.
 */
package org.alvezo.asana;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;

import org.alvezo.asana.service.Contract;

public class CreateTaskActivity extends ActionBarActivity {

    private static final String FRAGMENT_TAG = "crete_task_frag";
    private CreateTaskFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate, whose restored fragments install the window decor.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mFragment = new CreateTaskFragment();
            Bundle args = new Bundle();
            // NO_AID is passed on when the intent carries no id.
            args.putLong("extra_aid", getIntent().getLongExtra("extra_aid", Contract.NO_AID));
            args.putString("extra_text", getIntent().getStringExtra("extra_text"));
            mFragment.setArguments(args);
        } else {
            mFragment = (CreateTaskFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
        // Replacing with the restored instance itself keeps a single copy of the fragment under
        // FRAGMENT_TAG.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment, FRAGMENT_TAG).commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            // The up arrow simply finishes the activity rather than navigating to a parent.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
