/*
 * Main screen of an Asana client, holding a workspace picker in the action bar, a drawer of
 * projects grouped by team, and a task list in the content frame. Choosing a workspace starts
 * background fetches through Utils.updateData, each gated by Utils.needUpdate, and restarts cursor
 * loaders for that workspace's teams and projects. The project cursor is split into team sections
 * for the drawer, and picking a project posts a swap of the TaskFragment. A shared counter of
 * pending fetches drives the progress spinner. When the layout has a detail frame, task details
 * open beside the list instead of in a new activity.
 */
package org.alvezo.asana;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.alvezo.asana.ProjectListAdapter.Section;
import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.ProjectTable;
import org.alvezo.asana.database.tables.TeamTable;
import org.alvezo.asana.database.tables.WorkspaceTable;
import org.alvezo.asana.model.Project;
import org.alvezo.asana.model.Task;
import org.alvezo.asana.model.Workspace;
import org.alvezo.asana.service.Contract;
import org.alvezo.asana.service.UpdateService;
import org.alvezo.asana.service.request.ApiHandler;

public class MainActivity extends ActionBarActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, ActionBar.OnNavigationListener {

    /**
     * Loader ids for the workspace, team and project cursors; onCreateLoader and onLoadFinished
     * branch on them.
     */
    public static final int TEAM_LOADER_ID = 2;
    public static final int PROJECT_LOADER_ID = 3;
    public static final int WORKSPACE_LOADER_ID = 1;
    /**
     * Bundle keys under which the selected workspace and drawer positions survive recreation.
     */
    private static final String NAV_ITEM_POSITION_KEY = "current_item";
    private static final String PRO_ITEM_POSITION_KEY = "current_pro_item";
    /**
     * Tags let onCreate find the task and detail fragments again after the fragment manager
     * restores them.
     */
    private static final String FRAGMENT_TAG = "task_frag";
    private static final String DETAIL_TAG = "detail_frag";

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CursorAdapter mWorkspaceAdapter;
    private ProjectListAdapter mDrawerListAdapter;
    private ProjectAdapter mProjectsAdapter;
    /**
     * Drawer row and workspace index last chosen; INVALID_POSITION means nothing is chosen yet.
     */
    private int mCurrentProjectPosition = AdapterView.INVALID_POSITION;
    private int mCurrentNavItemPosition = AdapterView.INVALID_POSITION;
    /**
     * Built with the activity on the main thread, so posted runnables do their fragment swaps
     * there, after the current callback returns.
     */
    private Handler mHandler = new Handler();
    private Workspace mWorkspace;
    private Project mCurrentProject;
    private Fragment mFragment;
    private Fragment mDetailFragment;
    private FrameLayout mDetailLayout;
    /**
     * Set by onRestoreInstanceState and cleared after the first project load applies the saved
     * drawer position.
     */
    private boolean mNeedRestoreStatus;

    /**
     * Number of fetches still waiting for a result; it is atomic because the receivers are built
     * with a null handler and may report on another thread.
     */
    private final AtomicInteger mUpdateCount = new AtomicInteger(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate: the fragments it restores already install the window
        // decor.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDetailLayout = (FrameLayout) findViewById(R.id.detail_frame);
        mProjectsAdapter = new ProjectAdapter(this);

        // The section adapter wraps the project adapter and adds team header rows above the
        // project rows.
        mDrawerListAdapter = new ProjectListAdapter(this, R.layout.list_item_team, mProjectsAdapter);
        // Starts without a cursor; the workspace loader swaps one in, and column "name" fills the
        // picker rows.
        mWorkspaceAdapter = new SimpleCursorAdapter(this, android.support.v7.appcompat.R.layout.support_simple_spinner_dropdown_item, null, new String[]{"name"}, new int[]{android.R.id.text1});

        final ActionBar ab = getSupportActionBar();
        // List navigation turns the title area into the workspace spinner and routes picks to
        // onNavigationItemSelected.
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        ab.setListNavigationCallbacks(mWorkspaceAdapter, this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerList.setAdapter(mDrawerListAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // The spinner shows the workspace name, so no title text is set.
        ab.setTitle(null);

        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.drawable.ic_drawer,
                R.string.drawer_open,
                R.string.drawer_close
        ) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {

                ActivityCompat.invalidateOptionsMenu(MainActivity.this);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {

                ActivityCompat.invalidateOptionsMenu(MainActivity.this);
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // After recreation the fragment manager has already restored the fragments, so they are
        // found by tag. A non-null mFragment then stops restoreProjectStatus from replacing the
        // restored task list.
        if (savedInstanceState == null) {
            mFragment = null;
        } else {
            mFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            mDetailFragment = getSupportFragmentManager().findFragmentByTag(DETAIL_TAG);
        }

        // The dialog is shown only on a fresh start. On recreation the fragment manager brings
        // back a dialog that was already showing.
        if (TextUtils.isEmpty(Utils.getApiKey(this)) && savedInstanceState == null) {
            showApiKeySetupDialog();
        }
    }

    private void showApiKeySetupDialog() {
        new ApiKeyDialogFragment().show(getSupportFragmentManager(), "api_key_dialog");
    }

    /**
     * Copies the locally stored user into the application context; updateMe runs it again once a
     * fresh user arrives.
     */
    private void setupMe() {
        App.getContext().setMe(Utils.getMe(this));
    }

    /**
     * Called on every resume once an API key exists. Each update sends a request only when
     * needUpdate reports stale data, so a repeat resume costs little.
     */
    private void initData() {
        setupMe();
        updateMe();
        updateWorkspaces();
        updateUsers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the drawer toggle redraw its indicator for the new configuration.
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator after state restore, so it matches whether the drawer is open.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Context getActionBarThemedContextCompat() {
        // On API 14 and up this returns the action bar's themed context; older versions get the
        // activity itself.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
                getActionBar().getThemedContext() : this;
    }

    /**
     * Called whenever we call invalidateOptionsMenu()
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims the home button first, so home opens or closes the drawer instead of
        // reaching the switch.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_settings:
                Utils.openSettingsActivity(this);
                return true;
            case R.id.action_help:
                Utils.openHelpActivity(this);
                return true;
            default:
                // False leaves unknown items to other handlers.
                return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(Utils.getApiKey(this))) {
            initData();
        }
        // Restarting, rather than initing, makes a new loader on each resume. Its onLoadFinished
        // swaps the cursor and re-applies the saved workspace.
        getSupportLoaderManager()
                .restartLoader(WORKSPACE_LOADER_ID, null, MainActivity.this);

    }

    /**
     * Swaps fragments in the main content view
     */
    public void selectItem(View view, int position) {
        // Rows carry their model in the view tag. Only rows tagged with a Project load tasks, but
        // any clicked row is checked and its position recorded.
        Object tag = view.getTag();
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
        mCurrentProjectPosition = position;
        if (tag instanceof Project) {
            Project pro = (Project) tag;
            mCurrentProject = pro;
            loadProjectTask(pro);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both positions are saved even when INVALID_POSITION, which restores to the same meaning.
        outState.putInt(NAV_ITEM_POSITION_KEY, mCurrentNavItemPosition);
        outState.putInt(PRO_ITEM_POSITION_KEY, mCurrentProjectPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // INVALID_POSITION means nothing was selected. It matches the field defaults.
        mCurrentNavItemPosition = savedInstanceState.getInt(NAV_ITEM_POSITION_KEY, AdapterView.INVALID_POSITION);
        mCurrentProjectPosition = savedInstanceState.getInt(PRO_ITEM_POSITION_KEY, AdapterView.INVALID_POSITION);
        // A saved project position is applied later, in the project branch of onLoadFinished, once
        // the drawer has rows for it.
        if (mCurrentProjectPosition != AdapterView.INVALID_POSITION) {
            mNeedRestoreStatus = true;
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // The drawer opens only when the workspace changes. On first launch -1 differs from 0, so
        // it opens; re-applying the same index after recreation leaves it shut.
        boolean openDrawer = mCurrentNavItemPosition != itemPosition;
        mCurrentNavItemPosition = itemPosition;

        // CursorAdapter.getItem gives the cursor moved to that row, which the Workspace and the
        // column reads below use.
        Cursor c = (Cursor) mWorkspaceAdapter.getItem(itemPosition);
        mWorkspace = new Workspace(c);

        boolean isOrg = c.getInt(c.getColumnIndex("is_organization")) > 0;
        long aid = c.getLong(c.getColumnIndex("aid"));

        final Bundle data = new Bundle();
        data.putLong("extra_aid", aid);

        // Four separate fetches start here. Each shows progress and counts itself in mUpdateCount
        // only if needUpdate says its data is stale.
        updateUsersInWorkspace();
        updateProsInWorkspace();
        updateTagsInWorkspace();
        updateTasksInWorkspace();

        // Only organizations have teams, so plain workspaces skip the team fetch and team loader.
        if (isOrg) {
            updateTeamsInOrg();
            getSupportLoaderManager().restartLoader(TEAM_LOADER_ID, data, MainActivity.this);
        }

        // The project loader gets the same aid bundle and filters projects to this workspace.
        getSupportLoaderManager().restartLoader(PROJECT_LOADER_ID, data, MainActivity.this);

        if (openDrawer) {
            if (!mDrawerLayout.isDrawerVisible(Gravity.START)) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }

        // The posted swap shows every task in the workspace, replacing any project task list. It
        // uses TYPE_TASKS_GET_IN_WORKSPACE, the same type as the fetch above.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                mFragment = new TaskFragment();
                Bundle args = new Bundle();
                args.putString("extra_text", mWorkspace.getName());
                args.putInt("extra_type", Contract.TYPE_TASKS_GET_IN_WORKSPACE);
                args.putLong("extra_aid", mWorkspace.getAid());
                mFragment.setArguments(args);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, mFragment, FRAGMENT_TAG)
                        .commit();
            }
        });

        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle data) {
        Loader<Cursor> loader = null;
        if (WORKSPACE_LOADER_ID == id) {
            loader = new CursorLoader(this, Provider.WORKSPACE_CONTENT_URI, WorkspaceTable.ALL_COLUMNS,
                    null, null,
                    null);
        } else if (TEAM_LOADER_ID == id) {
            // The workspace aid is joined into the selection text, and no selection args are used.
            String order = "aid ASC";
            loader = new CursorLoader(this, Provider.TEAM_CONTENT_URI, TeamTable.ALL_COLUMNS,
                    "organizationid=" + data.getLong("extra_aid"), null, order);
        } else if (PROJECT_LOADER_ID == id) {
            // Sorting by team first keeps each team's projects next to each other; the section
            // pass in onLoadFinished needs that to make one header per team.
            String order = "teamid ASC, created_at ASC";
            loader = new CursorLoader(this, Provider.PROJECT_CONTENT_URI, ProjectTable.ALL_COLUMNS,
                    "workspacesid=" + data.getLong("extra_aid"), null, order);

        }
        // An unknown id returns null.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int loaderId = loader.getId();
        if (loaderId == WORKSPACE_LOADER_ID) {
            mWorkspaceAdapter.swapCursor(cursor);
            // Puts the spinner back on the saved workspace once its rows exist again.
            if (mCurrentNavItemPosition != AdapterView.INVALID_POSITION) {
                getSupportActionBar().setSelectedNavigationItem(mCurrentNavItemPosition);
            }

        } else if (loaderId == TEAM_LOADER_ID) {

        } else if (loaderId == PROJECT_LOADER_ID) {
            // Walks the sorted projects and opens a section at each new non-zero team id. For team
            // ids 0,0,5,5,7, headers go at cursor positions 2 (team 5) and 4 (team 7); team 0 rows
            // get none.
            List<Section> sections = new ArrayList<ProjectListAdapter.Section>();
            // On an empty cursor isAfterLast is already true, so no sections are made and an empty
            // cursor is still swapped in.
            cursor.moveToFirst();
            long previousTeamId = -1;
            while (!cursor.isAfterLast()) {
                long teamId = cursor.getLong(cursor.getColumnIndex("teamid"));
                String teamName = cursor.getString(cursor.getColumnIndex("teamname"));
                if (teamId != 0 && teamId != previousTeamId) {
                    sections.add(new Section(cursor.getPosition(), teamId, teamName));
                }
                previousTeamId = teamId;
                cursor.moveToNext();
            }
            // The walk leaves the cursor past its last row; the adapter positions it per row
            // itself.
            mProjectsAdapter.swapCursor(cursor);
            mDrawerListAdapter.setSections(sections.toArray(new Section[sections.size()]));
            // Applied only once, so later reloads of the project list keep the user's current
            // selection.
            if (mNeedRestoreStatus) {
                restoreProjectStatus();
                mNeedRestoreStatus = false;
            }
        }
    }

    private void restoreProjectStatus() {
        if (mCurrentProjectPosition != AdapterView.INVALID_POSITION) {
            // Scrolls so the saved row sits the list_scroll_top_offset dimension below the top,
            // then checks it.
            mDrawerList.setSelectionFromTop(mCurrentProjectPosition,
                    getResources().getDimensionPixelSize(R.dimen.list_scroll_top_offset));
            mDrawerList.setItemChecked(mCurrentProjectPosition, true);
            Object o = mDrawerListAdapter.getItem(mCurrentProjectPosition);
            // Tasks load only when the saved row is a project cursor and no task fragment was
            // restored. A restored fragment already shows that project's tasks.
            if (o instanceof Cursor && mFragment == null) {
                Cursor c = (Cursor) o;
                mCurrentProject = new Project(c);
                loadProjectTask(mCurrentProject);
            }
        }
    }

    private void loadProjectTask(final Project pro) {

        // The fetch and the fragment swap are independent; the new fragment is built whether or
        // not a request is sent.
        updateTasksInPro(pro.getAid());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                mFragment = new TaskFragment();
                Bundle args = new Bundle();
                args.putString("extra_text", pro.getName());
                args.putInt("extra_type", Contract.TYPE_TASKS_GET_IN_PROJECT);
                args.putLong("extra_aid", pro.getAid());
                mFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, mFragment, FRAGMENT_TAG)
                        .commit();
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * mWorkspace is set only in onNavigationItemSelected, so a workspace must be chosen before
     * this is called.
     */
    public void createTask() {
        Intent intent = new Intent(this, CreateTaskActivity.class);
        intent.putExtra("extra_aid", mWorkspace.getAid());
        intent.putExtra("extra_text", mWorkspace.getName());
        startActivity(intent);
    }

    /**
     * Forwards drawer clicks to selectItem with the clicked row view, whose tag decides whether
     * tasks load.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(view, position);
        }
    }

    private void updateTasksInPro(long pid) {
        // TYPE_TASKS_GET_IN_PROJECT is also the extra_type that loadProjectTask gives the task
        // fragment.
        if (Utils.needUpdate(pid, Contract.TYPE_TASKS_GET_IN_PROJECT)) {
            ResultReceiver proCallback = new ResultReceiver(
                    null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    hideProgress();
                    if (resultCode == ApiHandler.STATUS_OK) {
                        // The update time is stored only on STATUS_OK, so a failed fetch leaves
                        // needUpdate true and the next call retries. The key comes from the result
                        // bundle, not from the captured pid.
                        Utils.updateTasksUpdateTime(resultData.getLong("extra_aid"));
                    }
                }
            };
            showProgress();
            Utils.updateData(proCallback, pid, Contract.TYPE_TASKS_GET_IN_PROJECT);
        }
    }

    private void updateTeamsInOrg() {
        // Same pattern as the other update methods: needUpdate decides, showProgress counts the
        // request, and the receiver lowers the count. Only STATUS_OK stamps the update time, keyed
        // by the aid in the result bundle.
        if (Utils.needUpdate(mWorkspace.getAid(), Contract.TYPE_TEAMS_IN_ORG)) {
            ResultReceiver teamsCallback = new ResultReceiver(
                    null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    hideProgress();
                    if (resultCode == ApiHandler.STATUS_OK) {
                        Utils.updateTeamsUpdateTime(resultData.getLong("extra_aid"));
                    }
                }
            };
            showProgress();
            Utils.updateData(teamsCallback, mWorkspace.getAid(), Contract.TYPE_TEAMS_IN_ORG);
        }
    }

    private void updateTasksInWorkspace() {
        if (Utils.needUpdate(mWorkspace.getAid(), Contract.TYPE_TASKS_GET_IN_WORKSPACE)) {
            ResultReceiver taskCallback = new ResultReceiver(
                    null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    hideProgress();
                    if (resultCode == ApiHandler.STATUS_OK) {
                        Utils.updateTasksInWorkspaceUpdateTime(resultData.getLong("extra_aid"));
                    }
                }
            };
            showProgress();
            // This fetch passes two more arguments than the others: null and the current user's
            // aid from App.getMeAid.
            Utils.updateData(taskCallback, mWorkspace.getAid(), Contract.TYPE_TASKS_GET_IN_WORKSPACE, null, App
                    .getMeAid());
        }
    }

    private void updateTagsInWorkspace() {
        if (Utils.needUpdate(mWorkspace.getAid(), Contract.TYPE_TAGS_GET_IN_WROKSPACE)) {
            ResultReceiver tagsCallback = new ResultReceiver(
                    null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    hideProgress();
                    if (resultCode == ApiHandler.STATUS_OK) {
                        Utils.updateTagsUpdateTime(resultData.getLong("extra_aid"));
                    }
                }
            };
            showProgress();
            Utils.updateData(tagsCallback, mWorkspace.getAid(), Contract.TYPE_TAGS_GET_IN_WROKSPACE);
        }
    }

    private void updateProsInWorkspace() {
        if (Utils.needUpdate(mWorkspace.getAid(), Contract.TYPE_PROJECTS_GET_IN_WORKSPACE)) {
            ResultReceiver prosCallback = new ResultReceiver(
                    null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    hideProgress();
                    if (resultCode == ApiHandler.STATUS_OK) {
                        Utils.updateProjectsUpdateTime(resultData.getLong("extra_aid"));
                    }
                }
            };
            showProgress();
            Utils.updateData(prosCallback, mWorkspace.getAid(), Contract.TYPE_PROJECTS_GET_IN_WORKSPACE);
        }
    }

    private void updateUsersInWorkspace() {
        if (Utils.needUpdate(mWorkspace.getAid(), Contract.TYPE_USERS_IN_WORKSPACE)) {
            ResultReceiver userCallback = new ResultReceiver(
                    null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    hideProgress();
                    if (resultCode == ApiHandler.STATUS_OK) {
                        Utils.updateUsersUpdateTime(resultData.getLong("extra_aid"));
                    }
                }
            };
            showProgress();
            Utils.updateData(userCallback, mWorkspace.getAid(), Contract.TYPE_USERS_IN_WORKSPACE);
        }
    }

    private void updateUsers() {
        // NO_AID is passed as the id for these account-wide fetches, which have no workspace or
        // project id.
        if (Utils.needUpdate(Contract.NO_AID, Contract.TYPE_USERS)) {

            // The account-wide update time takes no aid, unlike the per-workspace ones.
            ResultReceiver userCallback = new ResultReceiver(
                    null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    hideProgress();
                    if (resultCode == ApiHandler.STATUS_OK) {
                        Utils.updateUsersUpdateTime();
                    }
                }
            };
            // Here and in updateWorkspaces the request is sent before showProgress counts it, the
            // reverse of the other methods.
            Utils.updateData(userCallback, Contract.NO_AID, Contract.TYPE_USERS);
            showProgress();
        }
    }

    private void updateWorkspaces() {
        if (Utils.needUpdate(Contract.NO_AID, Contract.TYPE_WORKSPACES_GET)) {
            ResultReceiver wsCallback = new ResultReceiver(null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    hideProgress();
                    if (resultCode == ApiHandler.STATUS_OK) {
                        Utils.updateWorkspacesUpdateTime();
                    }
                }
            };

            Utils.updateData(wsCallback, Contract.NO_AID, Contract.TYPE_WORKSPACES_GET);
            showProgress();
        }
    }

    private void updateMe() {
        if (Utils.needUpdate(Contract.NO_AID, Contract.TYPE_USER_ME)) {
            // On success setupMe runs again, copying the freshly stored user into the application
            // context.
            ResultReceiver meCallback = new ResultReceiver(null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    hideProgress();
                    if (resultCode == ApiHandler.STATUS_OK) {
                        setupMe();
                    }
                }
            };
            showProgress();
            Utils.updateData(meCallback, Contract.NO_AID, Contract.TYPE_USER_ME);
        }
    }

    public void showProgress() {
        // The spinner stays on while the counter is above zero. With three fetches started it
        // reads 3, and only the third hideProgress turns it off.
        mUpdateCount.addAndGet(1);
        setSupportProgressBarIndeterminateVisibility(true);
    }

    public void hideProgress() {
        // Using <= 0 rather than == 0 keeps the spinner hidden if more hides than shows arrive.
        if (mUpdateCount.decrementAndGet() <= 0) {
            setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    @SuppressWarnings("unused")
    private void testWorkspacesRequest() {
        // Starts UpdateService directly with callback, aid and type extras for a workspace fetch;
        // its receiver does nothing with the result.
        ResultReceiver serviceCallback = new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
            }

        };
        Context ctx = App.getContext();
        Intent intent = new Intent(ctx, UpdateService.class);
        intent.putExtra("extra_callback", serviceCallback);
        intent.putExtra("extra_aid", Contract.NO_AID);
        intent.putExtra("extra_type", Contract.TYPE_WORKSPACES_GET);
        ctx.startService(intent);
    }

    public void taskItemClick(final Task task) {
        // With no detail frame the layout is single pane, so details open as an activity.
        // Otherwise a TaskDetailsFragment replaces whatever the detail frame holds.
        if (isSinglePane()) {
            Intent intent = new Intent(this, TaskDetailsActivity.class);
            intent.putExtra("extra_aid", task.getAid());
            intent.putExtra("extra_time", task.getUpdateTime());
            startActivity(intent);
        } else {
            mDetailFragment = new TaskDetailsFragment();
            Bundle args = new Bundle();
            args.putLong("extra_aid", task.getAid());
            args.putLong("extra_time", task.getUpdateTime());
            mDetailFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_frame, mDetailFragment, DETAIL_TAG)
                    .commit();
        }
    }

    private boolean isSinglePane() {
        return mDetailLayout == null;
    }

    public void openStoryActivity(final Task task) {
        // Only in two-pane layouts with a non-null task is the story screen started from here.
        if (!isSinglePane() && task != null) {
            Intent intent = new Intent();
            intent.setClass(this, StoryActivity.class);
            intent.putExtra("extra_aid", task.getAid());
            intent.putExtra("extra_text", task.getName());
            startActivity(intent);
        }
    }

    public void finishDetailsFragment() {
        // Clearing the reference makes a second call do nothing and lets the next task click build
        // a new fragment.
        if (mDetailFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mDetailFragment).commit();
            mDetailFragment = null;
        }
    }

}
