/*
 * Tests the transactions screen against the server StandIn starts, signing in through prefs and
 * opening the screen with StandIn.open. They cover the signed-out overlay and the first page and
 * summary for one type. They also cover paging by scroll until a short page, restarting on
 * refresh, an empty page and an unknown number. The rest cover a server that never answers, and
 * offline use with and without a cached reply.
 */
package com.draranor.brisket;

import static com.draranor.brisket.StandIn.open;
import static com.draranor.brisket.StandIn.requests;
import static com.draranor.brisket.StandIn.signIn;
import static com.draranor.brisket.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.draranor.brisket.Activities.MyActivity;
import com.draranor.brisket.Activities.SignIn;
import com.draranor.brisket.Activities.SignUp;
import com.draranor.brisket.app.AppController;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    private static RecyclerView list(MyActivity activity) {
        return activity.findViewById(R.id.recylcerView);
    }

    private static String snackbarText(MyActivity activity) {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, InternetDetect reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static long networkDispatchers() {
        // Counts live Volley network threads, to show that opening the screen starts no second
        // queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void signedOutShowsOverlayAndFetchesNothing() throws Exception {
        MyActivity activity = open(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_blur_signedOut).getVisibility());
        assertEquals(activity.getString(R.string.youcanseeyourtransactions), ((TextView) activity.findViewById(R.id.centerLabel)).getText().toString());
        assertEquals(0, requests.size());
        activity.findViewById(R.id.signin_createaccount).performClick();
        assertEquals(SignIn.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The create-account label must open SignUp, which is the SignIn screen under another
        // class.
        activity.findViewById(R.id.createAccountLabel).performClick();
        assertEquals(SignUp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void earnShowsSummaryAndEarnedRows() throws Exception {
        signIn("5550001");
        // Builds the shared queue first, so its dispatcher threads exist before the count.
        AppController.getInstance().getRequestQueue();
        long dispatchers = networkDispatchers();
        MyActivity activity = open("Earn");
        // The count must be unchanged after open, so the screen reused AppController's queue
        // rather than making its own.
        assertEquals(dispatchers, networkDispatchers());
        assertEquals("Earned", activity.getTitle().toString());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).endsWith("opname=advancetransactiondetails&mobnum=5550001&pagenumber=1&transactiontype=Earn"));
        // One summary entry plus eight earned rows are expected.
        assertEquals(1 + 8, list(activity).getAdapter().getItemCount());
        // The totals cover all the user's rows whatever the type filter, so redeemed and canceled
        // counts show even on the Earn list.
        assertTrue(((TextView) list(activity).getChildAt(0)).getText().toString().startsWith("Summary: earned 8, redeemed 4, canceled 1"));
    }

    @Test
    public void scrollingLoadsPagesUntilShortPageAndRefreshStartsAgain() throws Exception {
        signIn("5550001");
        MyActivity activity = open(null);
        RecyclerView list = list(activity);
        // The last of the first 11 entries is position 10, and 10 + 5 >= 11, so page 2 is fetched.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The user's 13 rows arrive as 10 and then 3, plus the summary.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 13);
        assertTrue(requests.get(1).contains("&pagenumber=2&"));
        list.scrollToPosition(13);
        // A condition that is always true just runs the looper briefly, so any further request
        // would have been queued.
        waitUntil(() -> true);
        // Still two requests after reaching the end again: loading is expected to stop after the
        // short page.
        assertEquals(2, requests.size());

        ((com.draranor.brisket.Fragments.MyActivity) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        assertTrue(requests.get(2).contains("&pagenumber=1&"));
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 10);
        // Refresh starts again at page 1, and the list is expected to hold only that page's 10
        // rows plus the summary, not the earlier 13.
        assertEquals(3, requests.size());
    }

    @Test
    public void emptyFirstPageShowsReceipt() throws Exception {
        signIn("5550002");
        MyActivity activity = open("Redeem");
        // On Redeem, 5550002 is expected to have no rows on page one, so the receipt icon and text
        // show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reciepticon).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reciepttext).getVisibility());
    }

    @Test
    public void unknownNumberGivesErrorToast() throws Exception {
        signIn("5559999");
        open(null);
        // 5559999 is not in the data, and the server's Unknown mobile number reply is expected to
        // give this toast.
        assertEquals("Error getting data from server.. Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stalledServerGivesOopsSnackbarThatTriesAgain() throws Exception {
        signIn("5550001");
        // A socket bound to a free port that is never read from, so a request to it gets no reply
        // and fails by timeout.
        try (ServerSocket stalled = new ServerSocket(0)) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("server_url", "http://127.0.0.1:" + stalled.getLocalPort() + "/?").commit();
            MyActivity activity = open(null);
            assertEquals("Oops !", snackbarText(activity));
            activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            // The snackbar action must queue the request again, making two.
            assertEquals(2, requests.size());
        }
    }

    @Test
    public void offlineShowsCachedPage() throws Exception {
        signIn("5550002");
        // This online open is expected to leave the reply in Volley's cache for the offline open
        // to show.
        open(null);
        goOffline();
        MyActivity activity = open(null);
        // Offline, nothing is queued, so the rows must come from the cache.
        assertEquals(0, requests.size());
        assertEquals("No Internet Connection !", snackbarText(activity));
        // getChildCount counts the rows laid out: the summary plus two.
        assertEquals(1 + 2, list(activity).getChildCount());
        // The list is expected to stay enabled while offline.
        assertTrue(list(activity).isEnabled());
    }

    @Test
    public void offlineWithoutCacheShowsNoInternetLayout() throws Exception {
        signIn("5550002");
        goOffline();
        MyActivity activity = open(null);
        // With no cached reply, the no-internet layout shows, and a snackbar action is expected to
        // open Wi-Fi settings.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noInternetLayout).getVisibility());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
