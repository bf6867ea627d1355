/*
 * Hosts the dashboard screens as fragments swapped into one container, and sends the user to sign
 * in when LoginActivity has not recorded a sign-in in this process. The first screen depends on
 * the launch intent. After that, the options menu replaces whatever fragment is shown.
 */
package com.ralsato.profix.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.ralsato.profix.client.Adapter.FinishedJobs;
import com.ralsato.profix.client.Adapter.OnGoingJobs;
import com.ralsato.profix.client.DashboardFragments.HomeActivityFragment;
import com.ralsato.profix.client.DashboardFragments.MyJobsFragment;
import com.ralsato.profix.client.DashboardFragments.editprofilefragment;
import com.ralsato.profix.client.auth.LoginActivity;

/**
 * The launcher. R.id.fragmentContainer holds the dashboard screen: the trades grid, or My jobs
 * when started with the int extra "fragmentNumber" 1. The options menu switches the screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Login opens on top and this activity carries on, so the dashboard is already in place
        // when sign-in finishes and LoginActivity closes.
        if (LoginActivity.initialized == false) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // On recreation the fragment manager restores the shown fragment itself. Adding one here
        // would replace it with a fresh start screen.
        if (savedInstanceState == null) {
            if (getIntent().getIntExtra("fragmentNumber", 0) == 1) {
                showFragment(new MyJobsFragment());
            } else {
                showFragment(new HomeActivityFragment());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.select_trade) {
            showFragment(new HomeActivityFragment());
        } else if (id == R.id.my_jobs) {
            showFragment(new MyJobsFragment());
        } else if (id == R.id.ongoing_jobs) {
            showFragment(new OnGoingJobs());
        } else if (id == R.id.finished_jobs) {
            showFragment(new FinishedJobs());
        } else if (id == R.id.your_profile) {
            showFragment(new editprofilefragment());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Uses replace without the back stack, so Back leaves the activity instead of returning to the
     * previous screen.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }
}
