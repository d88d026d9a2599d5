/*
 * Background task whose doInBackground does no work and returns null.
 */
package com.alrerix.fensmovil.services;

import android.os.AsyncTask;

public class CallTask_Media extends AsyncTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void... params) {
        return null;
    }
}
