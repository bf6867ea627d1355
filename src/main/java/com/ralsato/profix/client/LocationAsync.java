/*
 * AsyncTask over Integer types whose background step returns null without doing work.
 */
package com.ralsato.profix.client;

import android.os.AsyncTask;

public class LocationAsync extends AsyncTask<Integer, Integer, Integer> {

    @Override
    protected Integer doInBackground(Integer... params) {
        return null;
    }
}
