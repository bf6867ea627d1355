/*
 * Checks LoginActivity's sign-in: an empty password is refused before any account is made, a first
 * sign-in writes the users record with its four counters at 0, and a later sign-in with the same
 * email keeps the counts already stored.
 */
package com.ralsato.profix.client.auth;

import static com.ralsato.profix.client.TestSupport.db;
import static com.ralsato.profix.client.TestSupport.login;
import static com.ralsato.profix.client.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyFieldSignsNobodyInAndFirstSignInCreatesTheAccount() {
        // The form itself refuses the empty password: a toast, no current user, and the activity
        // stays open.
        LoginActivity login = login("ann@example.com", "");
        assertEquals("Enter email and password", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // initialized is static and turns true only on a sign-in that got through.
        assertFalse(LoginActivity.initialized);
        assertFalse(login.isFinishing());

        login = login("ann@example.com", "secret");
        assertTrue(LoginActivity.initialized);
        // The activity finishes itself after a successful sign-in.
        assertTrue(login.isFinishing());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DataSnapshot user = read("users/" + uid);
        assertEquals("ann@example.com", user.child("email").getValue());
        // The counters are stored as the string "0", not as a number.
        for (String count : new String[]{"acc_balance", "Total_jobs", "Jobs_done", "ongoing_jobs"}) {
            assertEquals("0", user.child("userjob_info").child(count).getValue());
        }

        // A later sign-in keeps the stored counts; the same email gives the same uid.
        db().child("users/" + uid + "/userjob_info/Total_jobs").setValue("4");
        login("ann@example.com", "secret");
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Had the sign-in rewritten userjob_info, this would read 0 again.
        assertEquals("4", read("users/" + uid + "/userjob_info/Total_jobs").getValue());
    }
}
