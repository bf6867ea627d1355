/*
 * Drives the profile editor opened from MainActivity's menu: it shows the stored user, one button
 * toggles between Edit and Save, and a save writes the edited email and address to the user's
 * record, while a malformed email gets a toast and leaves the record as it was.
 */
package com.ralsato.profix.client;

import static com.ralsato.profix.client.TestSupport.db;
import static com.ralsato.profix.client.TestSupport.idle;
import static com.ralsato.profix.client.TestSupport.map;
import static com.ralsato.profix.client.TestSupport.read;
import static com.ralsato.profix.client.TestSupport.shown;
import static com.ralsato.profix.client.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.ralsato.profix.client.DashboardFragments.editprofilefragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static String text(MainActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheUserAndSaveWritesEmailAndAddress() {
        String uid = signIn("ann@example.com");
        // setValue replaces the whole record the sign-in made, including its userjob_info.
        db().child("users/" + uid).setValue(map("name", "Ann", "email", "ann@example.com",
                "phonenumber", "555-0101", "address", "1 MG Road"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fires the menu item as if tapped; the profile fragment then loads this record.
        shadowOf(activity).clickMenuItem(R.id.your_profile);
        assertTrue(shown(activity) instanceof editprofilefragment);
        assertEquals("Ann", text(activity, R.id.name));
        assertEquals("555-0101", text(activity, R.id.phonenumber));
        assertEquals("1 MG Road", text(activity, R.id.address));

        Button edit = (Button) activity.findViewById(R.id.edit);
        edit.performClick();
        // The first click only switches to edit mode.
        assertEquals("Save", edit.getText().toString());
        ((EditText) activity.findViewById(R.id.email)).setText("ann.new@example.com");
        ((EditText) activity.findViewById(R.id.address)).setText("2 Park Street");
        edit.performClick();
        // Lets the email change and the database writes finish before the checks.
        idle();
        assertEquals("Edit", edit.getText().toString());
        assertEquals("email updates successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("ann.new@example.com", read("users/" + uid + "/email").getValue());
        assertEquals("2 Park Street", read("users/" + uid + "/address").getValue());
        // The name was not edited and keeps its stored value.
        assertEquals("Ann", read("users/" + uid + "/name").getValue());
        // The field keeps the saved address rather than being refilled with the old one.
        assertEquals("2 Park Street", text(activity, R.id.address));

        edit.performClick();
        ((EditText) activity.findViewById(R.id.email)).setText("not an email");
        // The text fails the email pattern check, so nothing is written and the stored email stays
        // the last good one.
        edit.performClick();
        idle();
        assertEquals("wrong email or email already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("ann.new@example.com", read("users/" + uid + "/email").getValue());
    }
}
