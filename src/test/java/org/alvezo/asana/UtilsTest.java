/*
 * Runs under Robolectric, so Utils works against the app's own content provider. The first test
 * only converts dates. The other two write through the provider: the freshness test uses Utils
 * calls and a direct insert into the users table, and the task test makes two updateTask calls,
 * then queries the result table by table.
 */
package org.alvezo.asana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.service.request.ApiRequest;
import org.alvezo.asana.service.request.TaskGetByIdHandler;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the sync and the details screen rest on: due dates, freshness, storing a task.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void dueOnTextRoundTripsThroughStoredMillis() {
        long millis = Utils.getTimeFromDateString("2014-03-04");
        // A date-only string survives the trip to stored milliseconds and back, and getDueOnDate
        // lands on the same instant that getTimeFromDateString gives.
        assertEquals("2014-03-04", Utils.formatDueDate(millis));
        assertEquals(millis, Utils.getDueOnDate("2014-03-04").getTime());
        // The add_due_date string resource is not taken for a date: getDueOnDate gives null for
        // it.
        assertNull(Utils.getDueOnDate(mContext.getString(R.string.add_due_date)));
        // A full timestamp with Z is read as UTC with its time kept: midnight of 2014-03-04 is
        // 1393891200000, plus 5 h 6 min 7.890 s (18367890 ms), gives 1393909567890.
        assertEquals(1393909567890L, Utils.getTimeFromDateString("2014-03-04T05:06:07.890Z"));
    }

    @Test
    public void dataIsStaleUntilItsUpdateTimeIsStored() {
        // Both arguments together form the key. Before any time is stored, (2001, 33) is stale.
        // After updateProjectsUpdateTime(2001), only that pair turns fresh, while 2002 with 33 and
        // 2001 with 36 stay stale.
        assertTrue(Utils.needUpdate(2001, 33));
        Utils.updateProjectsUpdateTime(2001);
        assertFalse(Utils.needUpdate(2001, 33));
        assertTrue(Utils.needUpdate(2002, 33));
        assertTrue(Utils.needUpdate(2001, 36));

        // For -1 with 3, no update time is stored here; inserting a users row flagged ismainuser
        // is what turns the check from stale to fresh.
        assertTrue(Utils.needUpdate(-1, 3));
        ContentValues me = new ContentValues();
        me.put("aid", 1001);
        me.put("ismainuser", true);
        mContext.getContentResolver().insert(Provider.USER_CONTENT_URI, me);
        assertFalse(Utils.needUpdate(-1, 3));
    }

    @Test
    public void updateTaskStoresItsLinksAndUpdatesInPlace() throws Exception {
        ApiRequest<?> request = new TaskGetByIdHandler(mContext, null, 6001).getRequest();
        JSONObject task = new JSONObject("{id:6001, name:'A', due_on:'2014-03-04', parent:null,"
                + " assignee:{id:1001, name:'Me'}, workspace:{id:2001, name:'W'},"
                + " projects:[{id:4001, name:'P'}], tags:[{id:5001, name:'T1'}, {id:5002, name:'T2'}]}");
        // updateTask answers 200 for a bare task object and, in the next call, for one wrapped in
        // a data envelope; that second call renames the task to B and drops tag 5001.
        assertEquals(200, (int) Utils.updateTask(task, request));
        task.put("name", "B").put("tags", new JSONArray("[{id:5002, name:'T2'}]"));
        assertEquals(200, (int) Utils.updateTask(new JSONObject().put("data", task), request));

        ContentResolver cr = mContext.getContentResolver();
        Cursor c = cr.query(Provider.TASK_CONTENT_URI, null, "aid = 6001", null, null);
        // There is still one row for 6001, so the second call updated the first row in place
        // rather than adding one, and the null parent was stored as 0.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("B", c.getString(c.getColumnIndex("name")));
        assertEquals(0, c.getLong(c.getColumnIndex("parentid")));
        assertEquals(1001, c.getLong(c.getColumnIndex("assignee_id")));
        assertEquals(2001, c.getLong(c.getColumnIndex("workspaceid")));
        assertEquals("2014-03-04", Utils.formatDueDate(c.getLong(c.getColumnIndex("due_on"))));
        c.close();
        c = cr.query(Provider.PROJECTTASK_CONTENT_URI, null, "taskid = 6001", null, null);
        assertEquals(1, c.getCount());
        c.close();
        c = cr.query(Provider.TASKTAG_CONTENT_URI, null, "taskid = 6001", null, null);
        // Only 5002 is linked, so each call replaces the task's tag links with its own list rather
        // than adding to them.
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getCount());
        assertEquals(5002, c.getLong(c.getColumnIndex("tagid")));
        c.close();
    }
}
