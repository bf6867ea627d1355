/*
 * Every helper works on the default FirebaseDatabase root and finishes asynchronous work by
 * running the main looper, so read, login, show and shown return only after posted callbacks ran,
 * and a test can assert right away. signIn goes through LoginActivity's form, so each account and
 * its users record are made as the app makes them.
 */
package com.ralsato.profix.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.auth.LoginActivity;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** Steps the tests share: signing in through LoginActivity, the database, the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static DatabaseReference db() {
        // Root reference; tests write seeds here, and setUp clears it with setValue(null).
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Runs what is queued on the main looper, as the device would between frames. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        // Arguments come as key, value pairs; LinkedHashMap keeps the given order, so children are
        // written in it. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key
        // throws ClassCastException.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Same pairing as map, for string fragment arguments.
     */
    public static Bundle args(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    public static DataSnapshot read(String path) {
        // A one-slot array, since the anonymous listener can only write into an effectively final
        // variable.
        final DataSnapshot[] result = new DataSnapshot[1];
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            // A cancelled read is ignored, so read returns null for it.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The snapshot is handed over on the main thread, so it arrives only once the looper runs;
        // without this, read would return null.
        idle();
        return result[0];
    }

    /** Fills in LoginActivity and taps sign in, as a user would. */
    public static LoginActivity login(String email, String password) {
        // A fresh LoginActivity each call, so earlier sign-ins leave no form state behind.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signin).performClick();
        // Lets the sign-in's posted callbacks run before the caller checks the result.
        idle();
        return login;
    }

    /** Signs in on LoginActivity and returns the uid. */
    public static String signIn(String email) {
        login(email, "secret");
        // Throws NullPointerException if the sign-in set no current user.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** MainActivity with the fragment in its container and its first reads delivered. */
    public static MainActivity show(Fragment fragment, Bundle arguments) {
        // setup already shows MainActivity's own first fragment; the replace below swaps it out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment.setArguments(arguments);
        // commitNow runs the replace at once and adds nothing to the back stack.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow();
        idle();
        return activity;
    }

    /** The fragment in the container once pending transactions ran and its reads came back. */
    public static Fragment shown(MainActivity activity) {
        // Clicks commit transactions that run later; running them first lets findFragmentById see
        // the new fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
