/*
 * Tests the job flow from trade to sent job against the in-process Firebase classes: picking a
 * trade on the home grid, listing that trade's vendors nearest first, filling and sending the job
 * form with a recorded clip, playing and removing the clip, and refusing a send that has no place.
 * setUp empties the database, signs in through LoginActivity and seeds two plumbers and one
 * electrician, so every test starts from the same vendors. jobForm opens the form with the extras
 * the vendor list's button sends, and touch and record press the record button through real touch
 * events, which performClick would not send.
 */
package com.ralsato.profix.client;

import static com.ralsato.profix.client.TestSupport.args;
import static com.ralsato.profix.client.TestSupport.db;
import static com.ralsato.profix.client.TestSupport.idle;
import static com.ralsato.profix.client.TestSupport.map;
import static com.ralsato.profix.client.TestSupport.read;
import static com.ralsato.profix.client.TestSupport.show;
import static com.ralsato.profix.client.TestSupport.shown;
import static com.ralsato.profix.client.TestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.ralsato.profix.client.DashboardFragments.HomeActivityFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostJobTest {
    /**
     * Folder that one test points Firebase storage at, so the uploaded clip can be read back from
     * disk; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uid of the account setUp signs in; job keys, notifications and the job counter are found
     * under it.
     */
    private String uid;

    /**
     * Vendor record in the shape the vendor list reads; coordinates are strings, and username is
     * the text each row shows.
     */
    private static Map<String, Object> vendor(String name, String trade, String latitude, String longitude) {
        return map("name", name, "username", name + " user", "devicetokenid", "token", "trade", trade,
                "latitude1", latitude, "longitude1", longitude);
    }

    @Before
    public void setUp() {
        // Writing null at the root wipes what earlier tests left in the shared database.
        db().setValue(null);
        uid = signIn("client@example.com");
        // Seen from the device location set below (12.97, 77.59), v2 is 0.01° off on each axis,
        // about 1.5 km, and v1 is 0.53° north, about 59 km; v3 sits on that very point but is an
        // electrician, so it shows whether the list filters by trade before sorting.
        db().child("vendors/vendor_info").setValue(map(
                "v1", vendor("far", "plumber", "13.50", "77.59"),
                "v2", vendor("near", "plumber", "12.98", "77.60"),
                "v3", vendor("sparks", "electrician", "12.97", "77.59")));
    }

    /**
     * Opens the job form as the vendor list's all-nearest button would, with the ids already in
     * distance order.
     */
    private JobDesActivity jobForm() {
        Intent intent = new Intent(app, JobDesActivity.class).putExtra("tradename", "plumber")
                .putStringArrayListExtra("nearestvendors", new ArrayList<>(Arrays.asList("v2", "v1")));
        return Robolectric.buildActivity(JobDesActivity.class, intent).setup().get();
    }

    /** Touches the middle of a control through the screen, so a word drawn over it is touched first. */
    private static void touch(Activity activity, int id, int action) {
        View control = activity.findViewById(id);
        int[] at = new int[2];
        // Window coordinates are what the decor view hit-tests with; a 200x100 control whose
        // corner is at (40, 300) is touched at (140, 350).
        control.getLocationInWindow(at);
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f, 0));
        // Runs what the touch posted, so callers see its effects at once.
        idle();
    }

    /** Holds the record button down and lets go; returns the clip's path. */
    private static String record(JobDesActivity activity) {
        touch(activity, R.id.btnAudioRec, MotionEvent.ACTION_DOWN);
        touch(activity, R.id.btnAudioRec, MotionEvent.ACTION_UP);
        // After the release the form holds the clip's file path in its private field
        // geturlofrecentaudio.
        return ReflectionHelpers.getField(activity, "geturlofrecentaudio");
    }

    @Test
    public void tradeCellOpensItsVendorsAndBackReturnsToTheGrid() {
        db().child("trades").setValue(map(
                "t1", map("name", "electrician", "image", "/none/electrician.png"),
                "t2", map("name", "plumber", "image", "/none/plumber.png")));
        // Built without an intent; idle delivers the trades read so the grid has its cells.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        GridView grid = (GridView) activity.findViewById(R.id.gridviewimg);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second trade written, so the grid keeps the database order t1, t2.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("plumber", ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());

        // Clicking the cell replaces the container's fragment with MapsActivity, passing the trade
        // as its tradename argument.
        cell.performClick();
        assertTrue(shown(activity) instanceof MapsActivity);
        assertEquals("plumber", shown(activity).getArguments().getString("tradename"));
        // Back returns to the grid only if that replace went onto the back stack.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof HomeActivityFragment);

        // The grid hands a scrolled-off cell back for another position.
        View recycled = grid.getAdapter().getView(0, cell, grid);
        // The recycled cell must show, and on click pass, its new position's trade, not the one it
        // held before.
        assertEquals("electrician", ((TextView) recycled.findViewById(R.id.grid_text)).getText().toString());
        recycled.performClick();
        assertEquals("electrician", shown(activity).getArguments().getString("tradename"));
    }

    @Test
    public void vendorsOfTheTradeComeNearestFirst() {
        // Granted before the fragment starts, so it can read the device's last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity activity = show(new MapsActivity(), args("tradename", "plumber"));

        ListView vendors = (ListView) activity.findViewById(R.id.vendorlist);
        // Two rows: the electrician on the device's own point is left out.
        assertEquals(2, vendors.getAdapter().getCount());
        // Rows show usernames, nearest first.
        assertEquals("near user", vendors.getAdapter().getItem(0));
        assertEquals("far user", vendors.getAdapter().getItem(1));

        // The button hands JobDesActivity the trade and all vendor ids in distance order.
        activity.findViewById(R.id.nearestvendorsbtn).performClick();
        Intent toAll = shadowOf(activity).getNextStartedActivity();
        assertEquals(JobDesActivity.class.getName(), toAll.getComponent().getClassName());
        assertEquals("plumber", toAll.getStringExtra("tradename"));
        assertEquals(Arrays.asList("v2", "v1"), toAll.getStringArrayListExtra("nearestvendors"));

        // Row 1 is the far vendor; its vendorid extra carries the vendor's name, far, not its key
        // v1.
        vendors.performItemClick(null, 1, 1);
        Intent toOne = shadowOf(activity).getNextStartedActivity();
        assertEquals("plumber", toOne.getStringExtra("tradename"));
        assertEquals("far", toOne.getStringExtra("vendorid"));
    }

    @Test
    public void jobIsSentToTheNearestVendorsWithItsClip() throws Exception {
        // Storage uploads are written under this folder, where the test later reads Audio/ plus
        // the clip name back.
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        JobDesActivity activity = jobForm();
        // The location button is pressed through touch events and opens the place picker for a
        // result.
        touch(activity, R.id.locationbtn, MotionEvent.ACTION_DOWN);
        touch(activity, R.id.locationbtn, MotionEvent.ACTION_UP);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The reply carries the extras the place picker's getPlace reads; 12.5 and 77.25 are exact
        // in binary, so the stored text is predictable.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address", "1 MG Road")
                .putExtra("latitude", 12.5).putExtra("longitude", 77.25));
        ((EditText) activity.findViewById(R.id.job_title)).setText("Leaking tap");
        ((EditText) activity.findViewById(R.id.job_des)).setText("Under the sink");
        // The recorder writes no file here, so four known bytes are put in the clip's file to
        // check the upload.
        File clip = new File(record(activity));
        byte[] sound = {1, 2, 3, 4};
        Files.write(clip.toPath(), sound);

        activity.findViewById(R.id.jbBtnSend).performClick();
        idle();
        // One read of the root gives the job, its notifications and the counter together.
        DataSnapshot root = read("");
        // The job's key is "1" followed by the uid, and the same send moves Total_jobs from 0 to
        // 1.
        DataSnapshot job = root.child("jobs/1" + uid);
        assertEquals("Leaking tap", job.child("title").getValue());
        assertEquals("Under the sink", job.child("description").getValue());
        assertEquals("1 MG Road", job.child("location").getValue());
        // Latitude and longitude are joined by a comma, from the picker's doubles 12.5 and 77.25.
        assertEquals("12.5,77.25", job.child("latlng").getValue());
        assertEquals("plumber", job.child("job").getValue());
        assertEquals("requested", job.child("status").getValue());
        assertEquals(uid, job.child("userId").getValue());
        // Only the file name is stored; the upload sits under Audio/ with that name.
        assertEquals(clip.getName(), job.child("audio_name").getValue());
        assertTrue(job.child("timestamp/timestamp").getValue() instanceof Long);
        // Each vendor id from the nearestvendors extra gets an entry under the job key holding the
        // client's uid.
        assertEquals(uid, root.child("notifications/1" + uid + "/v1/userid").getValue());
        assertEquals(uid, root.child("notifications/1" + uid + "/v2/userid").getValue());
        assertEquals("1", root.child("users/" + uid + "/userjob_info/Total_jobs").getValue());
        assertArrayEquals(sound, Files.readAllBytes(new File(storage.getRoot(), "Audio/" + clip.getName()).toPath()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check; the form must send 1.
        assertEquals(1, next.getIntExtra("fragmentNumber", 0));
    }

    @Test
    public void clipPlaysOnOnePlayerAtATimeAndCanBeRemovedAndRecordedAgain() {
        // Players refuse calls in the wrong state, as a device's do.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        JobDesActivity activity = jobForm();
        View play = activity.findViewById(R.id.playb);
        // The recorder writes no file here, as when a recording fails.
        String lost = record(activity);
        // setDataSource on that path now throws FileNotFoundException, as for a clip that was
        // never written.
        ShadowMediaPlayer.addException(DataSource.toDataSource("file://" + lost), new FileNotFoundException(lost));
        play.performClick();
        assertEquals("can't play the audio", ShadowToast.getTextOfLatestToast());

        // Removing the clip shows a toast and hides the player row llplay.
        activity.findViewById(R.id.crossb).performClick();
        assertEquals("removed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llplay).getVisibility());
        // Lets a second of main-looper time pass, running anything posted with a delay, before the
        // next recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String clip = record(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llplay).getVisibility());

        // The clip is 5000 ms long and prepares with no delay, so playback starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        play.performClick();
        MediaPlayer first = ReflectionHelpers.getField(activity, "mPlayer");
        assertTrue(first.isPlaying());
        // A second click releases the first player, which puts it in END, and starts a new one, so
        // only one plays.
        play.performClick();
        MediaPlayer second = ReflectionHelpers.getField(activity, "mPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());
    }

    @Test
    public void sendWithoutAPlaceWritesNothingAndCloseFinishes() {
        JobDesActivity activity = jobForm();
        ((EditText) activity.findViewById(R.id.job_title)).setText("Leaking tap");
        record(activity);
        // Title and clip are there, but no place was picked.
        activity.findViewById(R.id.jbBtnSend).performClick();
        idle();
        assertEquals("Enter title and record audio and select address from map", ShadowToast.getTextOfLatestToast());
        // Nothing under jobs, and Total_jobs keeps the 0 the sign-in wrote.
        assertNull(read("jobs").getValue());
        assertEquals("0", read("users/" + uid + "/userjob_info/Total_jobs").getValue());

        // Close finishes the form without sending.
        activity.findViewById(R.id.closebutton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationRequestIsStored() {
        // The request's key is not known ahead, so the test takes the first child of
        // notificationRequests.
        jobForm().sendNotificationToUser("client@example.com", "New job near you");
        DataSnapshot requests = read("notificationRequests");
        DataSnapshot request = requests.getChildren().iterator().next();
        assertEquals("client@example.com", request.child("username").getValue());
        assertEquals("New job near you", request.child("message").getValue());
    }
}
