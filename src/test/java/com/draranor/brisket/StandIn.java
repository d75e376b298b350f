/*
 * Shared test helpers. start launches the server as a separate Java process on port 8218 unless
 * something already listens there, and signIn writes the same two prefs that SignIn writes. open
 * starts the transactions screen while recording every URL queued on the app's shared Volley
 * queue. It then drives the main looper until the first fetch is over, so tests can assert on
 * requests and views as soon as it returns.
 */
package com.draranor.brisket;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.draranor.brisket.Activities.MyActivity;
import com.draranor.brisket.app.AppController;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the stand-in server started as the README says, and the app's requests. */
final class StandIn {

    /** The URLs queued on the AppController queue since the last open. */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Records only the queued event, so each request counts once whatever happens to it later.
     */
    private static final RequestQueue.RequestEventListener RECORDER = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requests.add(request.getUrl());
    };

    static void start() throws Exception {
        if (listening()) return;
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/TransactionServer.java", "stubs/transactions.tsv", "8218")
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
        // Stops the server process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 200 times at 100 ms, about 20 seconds, and returns without error if the port
        // never opens.
        for (int i = 0; i < 200 && !listening(); i++) Thread.sleep(100);
    }

    private static boolean listening() {
        // A successful connect counts as listening; the socket is closed at once.
        try (Socket socket = new Socket("127.0.0.1", 8218)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void signIn(String mobilenumber) {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("loggedIn", true).commit();
        app.getSharedPreferences("prefs_218", Context.MODE_PRIVATE).edit().putString("mobilenumber", mobilenumber).commit();
    }

    /** Opens the transactions screen as My Card does and waits until its first fetch has ended. */
    static MyActivity open(String transactiontype) throws InterruptedException {
        requests.clear();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Removes before adding, so repeated opens in one JVM leave a single recorder on the
        // shared queue.
        queue.removeRequestEventListener(RECORDER);
        queue.addRequestEventListener(RECORDER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActivity.class);
        if (transactiontype != null) intent.putExtra("transactiontype", transactiontype);
        MyActivity activity = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recylcerView);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // A screen that never set an adapter counts as done at once; otherwise this waits for the
        // refresh spinner to stop.
        waitUntil(() -> list.getAdapter() == null || !swipe.isRefreshing());
        return activity;
    }

    /** Runs the main looper, which Volley's threads post their replies to, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            // Robolectric's main looper runs posted work only when idled, so each pass lets
            // replies from Volley's threads be delivered; the loop runs at least once even if the
            // condition already holds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        } while (!condition.getAsBoolean());
        // One more idle after the condition holds lets work posted by the final reply run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
