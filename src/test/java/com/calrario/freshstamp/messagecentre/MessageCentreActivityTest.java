/*
 * Tests the message centre list fed from a JSON file of campaigns. start writes the given items as
 * a JSON array to a temporary file and points the geowave.campaigns system property at it before
 * building the activity. AsyncTask work runs inline on the calling thread, so loading completes
 * within setup and one looper idle. The tests check the rows, the date format, link handling,
 * pull-to-refresh reloading and the empty case with no file.
 */
package com.calrario.freshstamp.messagecentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrario.freshstamp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreActivityTest {

    /**
     * One campaign with a url and one without; both dates are written year-month-day followed by
     * hour:minute.
     */
    private static final String WITH_URL = "{\"message\": \"Free coffee today\", \"url\": \"https://freshstamp.example.com/coffee\", \"date\": \"2026-12-01 10:30\"}";
    private static final String WITHOUT_URL = "{\"message\": \"Closed on Sunday\", \"date\": \"2026-12-02 09:05\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File campaigns;

    @Before
    public void runTasksInline() throws Exception {
        // Runs each AsyncTask's background work synchronously, so thread timing cannot affect the
        // results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        campaigns = folder.newFile("campaigns.json");
    }

    @After
    public void clearCampaigns() {
        // System properties outlive the test instance, so without this a later test would read an
        // earlier test's file.
        System.clearProperty("geowave.campaigns");
    }

    private MessageCentreActivity start(String... items) throws Exception {
        // Items are joined into a JSON array; a call with no items writes [].
        Files.write(campaigns.toPath(), ("[" + String.join(",", items) + "]").getBytes("UTF-8"));
        System.setProperty("geowave.campaigns", campaigns.getPath());
        MessageCentreActivity activity = Robolectric.buildActivity(MessageCentreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void campaignsAreListedAndOpened() throws Exception {
        MessageCentreActivity activity = start(WITH_URL, WITHOUT_URL);
        // The progress bar is gone once loading has finished.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.lvMessageCentre);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Free coffee today", text(first, R.id.firstRow));
        // The date is shown reordered to day-month-year, with the time kept as it was.
        assertEquals("01-12-2026 10:30", text(first, R.id.secondRow));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgViewURL).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        // A campaign without a url hides the link icon but keeps its space.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.imgViewURL).getVisibility());

        // Tapping the row without a link starts nothing, while the linked row opens its URL with
        // ACTION_VIEW.
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        Intent viewed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewed.getAction());
        assertEquals("https://freshstamp.example.com/coffee", viewed.getDataString());

    }

    @Test
    public void pullDownLoadsTheCampaignsAgain() throws Exception {
        MessageCentreActivity activity = start(WITH_URL);
        // The file gains a second campaign after the first load, so a count of 2 proves the
        // refresh read the file again.
        Files.write(campaigns.toPath(), ("[" + WITH_URL + "," + WITHOUT_URL + "]").getBytes("UTF-8"));
        View swipe = activity.findViewById(R.id.swipe_refresh_layout);
        long now = SystemClock.uptimeMillis();
        // A down at y=10 and an up at y=300 are dispatched to the swipe layout as the pull. The
        // count checked after idling shows whether the list reloaded.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) activity.findViewById(R.id.lvMessageCentre)).getAdapter().getCount());
    }

    @Test
    public void noCampaignsWithoutAFile() {
        // Without the property set, the list is empty, yet the swipe layout stays visible and the
        // orientation is fixed to portrait.
        MessageCentreActivity activity = Robolectric.buildActivity(MessageCentreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvMessageCentre)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
