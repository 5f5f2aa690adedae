/*
 * Shows the Geowave message-centre campaigns in a list that can be refreshed by swiping. onCreate
 * fills the shared layout with this screen's content and starts a downloadMessageCentre task, and
 * each swipe starts another. The task fetches the campaigns on a background thread into the shared
 * field. Back on the UI thread it hides the progress bar, builds a fresh MessageCentreAdapter over
 * that list and attaches a click listener that opens the tapped campaign. The SDK is given this
 * activity on create and on each resume, and released on destroy.
 */
package com.calrario.freshstamp.messagecentre;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calrario.freshstamp.R;
import com.calrario.geowavesdk.Geowave;

import java.util.List;

public class MessageCentreActivity extends AppCompatActivity {

    /**
     * Replaced by each download in doInBackground and read in onPostExecute when the next adapter
     * is built; each adapter keeps the list it was given.
     */
    List<Geowave.MessageCentre.Campaign> messageCentreRowItems;
    MessageCentreAdapter adapter;
    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the activity with the SDK again each time it returns to the foreground, not
        // only when it is created.
        Geowave.initWithActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Geowave.destroyActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Geowave.initWithActivity(this);

            /*  SETUP VIEW */

        setContentView(R.layout.generic_activity_layout);
        // The generic layout holds a stub that is filled with this screen's own layout before any
        // of its views are looked up.
        ViewStub stub = (ViewStub)findViewById(R.id.genericLayoutViewStub);
        stub.setLayoutResource(R.layout.activity_message_center);
        stub.inflate();

            /*  Toolbar*/

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            /* lock orientation to portrait once the activity is started */
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            /* SETUP SwipeRefreshLayout */

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // Each pull starts a separate task; the spinner is stopped in that task's
                // onPostExecute.
                new downloadMessageCentre().execute();
            }
        });

        /* DOWNLOAD MESSAGE CENTRE */
        new downloadMessageCentre().execute();

    }

    class downloadMessageCentre extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute(){

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread; the result goes into the activity field rather than being
            // returned, so onPostExecute reads it from there.
            messageCentreRowItems = Geowave.getMessageCentre(false).getCampaigns();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
            swipeRefreshLayout.setRefreshing(false);

            listView = (ListView) findViewById(R.id.lvMessageCentre);
            // A new adapter is built after every download instead of updating the old one, so a
            // refresh swaps in the latest list.
            adapter = new MessageCentreAdapter(getBaseContext(), messageCentreRowItems);
            progressBar.setVisibility (View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);

                /* Notify data has changed */
            adapter.notifyDataSetChanged();

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("Debug","Position: " + position);

                    // The row's campaign comes from the list's own adapter, not from the field that
                    // a later download may already have replaced.
                    ((Geowave.MessageCentre.Campaign) parent.getItemAtPosition(position)).open();
                }
            });
        }
    }
}
