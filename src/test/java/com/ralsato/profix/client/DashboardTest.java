/*
 * Robolectric tests for MainActivity's job lists (My jobs, ongoing and finished) and for the alert
 * helper. The data holds four jobs: three owned by the signed-in user, with statuses clientdone,
 * ongoing and finished, and one ongoing job owned by someone else. This lets each list be checked
 * for both owner filtering and status filtering.
 */
package com.ralsato.profix.client;

import static com.ralsato.profix.client.TestSupport.db;
import static com.ralsato.profix.client.TestSupport.idle;
import static com.ralsato.profix.client.TestSupport.map;
import static com.ralsato.profix.client.TestSupport.shown;
import static com.ralsato.profix.client.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsato.profix.client.Adapter.FinishedJobs;
import com.ralsato.profix.client.Adapter.OnGoingJobs;
import com.ralsato.profix.client.DashboardFragments.MyJobsFragment;
import com.ralsato.profix.client.DashboardFragments.Vendorsrequestsfragment;
import com.ralsato.profix.client.dialogs.AlertExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private MainActivity activity;
    private String uid;

    /**
     * Every job gets the trade plumber in its job field, which the ongoing list shows as its title
     * line.
     */
    private static Object job(String userId, String title, String status) {
        return map("userId", userId, "title", title, "job", "plumber", "status", status);
    }

    @Before
    public void setUp() {
        db().setValue(null);
        uid = signIn("client@example.com");
        // Keys start with 1, 2 and 3 followed by the uid, so the user's jobs come back in that
        // order: Leaking tap, Broken pipe, New boiler.
        db().child("jobs").setValue(map(
                "1" + uid, job(uid, "Leaking tap", "clientdone"),
                "1other", job("other", "Not mine", "ongoing"),
                "2" + uid, job(uid, "Broken pipe", "ongoing"),
                "3" + uid, job(uid, "New boiler", "finished")));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static View row(ListAdapter adapter, int position) {
        return adapter.getView(position, null, null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myJobsListsOnlyTheUsersJobsAndViewOpensTheBids() {
        // fragmentNumber 1 makes MainActivity open My jobs instead of the trades grid.
        Intent afterPosting = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentNumber", 1);
        activity = Robolectric.buildActivity(MainActivity.class, afterPosting).setup().get();
        assertTrue(shown(activity) instanceof MyJobsFragment);
        assertEquals("My jobs", activity.getTitle().toString());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Three of the four jobs belong to the user, and the other owner's job is filtered out.
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(card, 0);
        assertEquals("Leaking tap", text(card.itemView, R.id.job_title));
        // CardAdapter shows clientdone as a sentence, while other statuses appear as stored.
        assertEquals("Waiting for vendor to finish", text(card.itemView, R.id.jobstatus));
        adapter.onBindViewHolder(card, 1);
        assertEquals("ongoing", text(card.itemView, R.id.jobstatus));

        // The holder was last bound to position 1, so View opens the bids of job 2 followed by the
        // uid.
        card.itemView.findViewById(R.id.viewb).performClick();
        assertTrue(shown(activity) instanceof Vendorsrequestsfragment);
        assertEquals("2" + uid, shown(activity).getArguments().getString("jobid"));
    }

    @Test
    public void ongoingAndFinishedListsKeepOnlyTheirStatus() {
        shadowOf(activity).clickMenuItem(R.id.ongoing_jobs);
        assertTrue(shown(activity) instanceof OnGoingJobs);
        assertEquals("Ongoing jobs", activity.getTitle().toString());
        ListAdapter ongoing = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        // Only Broken pipe is listed, because the other ongoing job belongs to another user.
        assertEquals(1, ongoing.getCount());
        assertEquals("Broken pipe", text(row(ongoing, 0), R.id.job_person));
        assertEquals("plumber", text(row(ongoing, 0), R.id.job_title));

        shadowOf(activity).clickMenuItem(R.id.finished_jobs);
        assertTrue(shown(activity) instanceof FinishedJobs);
        assertEquals("Finished jobs", activity.getTitle().toString());
        ListAdapter finished = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        assertEquals(1, finished.getCount());
        assertEquals("New boiler", text(row(finished, 0), R.id.job_person));

        // A finished row opens that job's bids.
        row(finished, 0).performClick();
        assertTrue(shown(activity) instanceof Vendorsrequestsfragment);
    }

    @Test
    public void leavingFinishedJobsBeforeItsListArrivesOpensTheNextScreen() {
        // There is no idle() between the two menu clicks, so FinishedJobs is replaced while its
        // read may still be pending. The late result must not disturb the next screen.
        shadowOf(activity).clickMenuItem(R.id.finished_jobs);
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(activity).clickMenuItem(R.id.ongoing_jobs);
        assertTrue(shown(activity) instanceof OnGoingJobs);
        assertEquals(1, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void alertShowsTheMessage() {
        new AlertExample().showDialog(activity, "Job posted");
        // The latest dialog shown is the one AlertExample just built.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Job posted", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
