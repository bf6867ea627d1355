/*
 * Checks the app's first screen: started from the package's launcher intent, MainActivity opens
 * LoginActivity on top and still shows the trades grid fragment, with the title Select Trade.
 */
package com.ralsato.profix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ralsato.profix.client.DashboardFragments.HomeActivityFragment;
import com.ralsato.profix.client.auth.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensSignInAndShowsTradesGrid() {
        Context context = RuntimeEnvironment.getApplication();
        // Building from the package's launch intent gives the activity the same intent a
        // home-screen tap would.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        // getNextStartedActivity takes the oldest intent the activity started, so LoginActivity
        // must be the first one.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeActivityFragment);
        assertEquals("Select Trade", activity.getTitle().toString());
    }
}
