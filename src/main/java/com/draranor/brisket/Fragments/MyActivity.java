/*
 * Shows the signed-in user's transaction history as a paged, pull-to-refresh list, or a sign-in
 * prompt when the "loggedIn" default preference is false. onViewCreated binds the views, reads the
 * mobile number and the transaction type filter, then posts the first FetchTransactions call. The
 * endless scroll listener calls FetchTransactions again after advancing pageindex, and onRefresh
 * calls it after resetting the list and paging. FetchTransactions builds the page URL and either
 * sends a Volley GET or, when offline, reads the same URL from the request queue's cache. Both
 * paths hand the JSON to JsonParsing, which appends to transactionList, the list the adapter
 * draws. canloadmore and pageindex are the paging state these methods share.
 */
package com.draranor.brisket.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.draranor.brisket.Activities.SignIn;
import com.draranor.brisket.Activities.SignUp;
import com.draranor.brisket.Adapters.TransactionAdapterRecycler;
import com.draranor.brisket.Model.Transaction;
import com.draranor.brisket.Model.TransactionsHeader;
import com.draranor.brisket.Model.TransactionsRVItems;
import com.draranor.brisket.R;
import com.draranor.brisket.Utils.Config;
import com.draranor.brisket.Utils.EndlessRecyclerViewScrollListener;
import com.draranor.brisket.Utils.InternetDetect;
import com.draranor.brisket.app.AppController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    SharedPreferences prefs, defaultPrefs;

    SharedPreferences.Editor edit;
    private ProgressDialog pDialog;


    /**
     * JsonParsing clears this when a page comes back empty or short. While it is false, the scroll
     * listener stops requesting pages until onRefresh sets it back to true.
     */
    boolean canloadmore = true;
    /**
     * One-based page number sent as the pagenumber query value. The value 1 also marks the first
     * page, the only one that may add the summary header or show the empty-list icon.
     */
    private int pageindex = 1;
    RequestQueue requestQueue;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout noInternetLayout;
    CoordinatorLayout coordinatorLayout;


    private String userid;
    private RecyclerView recyclerView;
    private EndlessRecyclerViewScrollListener scrollListener;

    private TransactionAdapterRecycler adapter;
    /**
     * The adapter is built around this same list object, so rows appended or cleared here show up
     * after notifyDataSetChanged without giving the adapter a new list.
     */
    private List<TransactionsRVItems> transactionList = new ArrayList<>();

    RelativeLayout bg_blur_signedOut;
    TextView reciepttext;
    ImageView reciepticon;
    boolean isInternetPresent = false;
    InternetDetect internetDetect;

    /**
     * Sent as the transactiontype query value. "Earn" and "Redeem" also pick the screen title, and
     * any other value keeps the generic Transactions title.
     */
    String transactiontype = "all";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listmainforall_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bg_blur_signedOut = view.findViewById(R.id.bg_blur_signedOut);
        noInternetLayout = view.findViewById(R.id.noInternetLayout);
        coordinatorLayout = view.findViewById(R.id.coordlayout);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recylcerView);
        reciepticon = view.findViewById(R.id.reciepticon);
        reciepttext = view.findViewById(R.id.reciepttext);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        boolean signedIn = defaultPrefs.getBoolean("loggedIn", false);
        // In the signed-out branch no adapter, queue or scroll listener is created and nothing is
        // fetched. The swipe layout is hidden, so onRefresh, which relies on those objects, cannot
        // be triggered from it.
        if (!signedIn) {
            bg_blur_signedOut.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            CharSequence centerLabelMsg = getText(R.string.youcanseeyourtransactions);
            TextView cTv = view.findViewById(R.id.centerLabel);
            cTv.setText(centerLabelMsg);

            view.findViewById(R.id.signin_createaccount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), SignIn.class));
                }
            });
            view.findViewById(R.id.createAccountLabel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), SignUp.class));
                }
            });

        } else {
            bg_blur_signedOut.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);

            // The stored mobile number becomes userid and is sent as the mobnum query value. It is
            // an empty string when the key is missing.
            prefs = getActivity().getApplicationContext().getSharedPreferences("prefs_218", Context.MODE_PRIVATE);
            edit = prefs.edit();

            userid = prefs.getString("mobilenumber", "");
            Bundle args = getArguments();
            // For example, arguments holding transactiontype "Redeem" give the RedeemedPts title
            // and requests filtered to Redeem. No arguments, or no such key, fall back to "all".
            if (args != null && args.containsKey("transactiontype")) {
                transactiontype = args.getString("transactiontype");
            } else {
                transactiontype = "all";
            }
            getActivity().setTitle(getText(R.string.Transactions));
            if (!transactiontype.equals("all")) {
                if (transactiontype.equals("Earn")) {
                    getActivity().setTitle(getText(R.string.EarnedLabel));
                } else if (transactiontype.equals("Redeem")) {
                    getActivity().setTitle(getText(R.string.RedeemedPts));
                }
            }

            adapter = new TransactionAdapterRecycler(transactionList, getActivity());
            requestQueue = AppController.getInstance().getRequestQueue();
            // The posted fetch runs only after onViewCreated returns. By then internetDetect, the
            // layout manager and the adapter assigned further down exist, and FetchTransactions
            // reads internetDetect at once.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    recyclerView.setEnabled(false);
                    FetchTransactions();
                }
            });
            internetDetect = new InternetDetect(getActivity().getApplicationContext());
            isInternetPresent = internetDetect.isConnectingToInternet();

            userid = prefs.getString("mobilenumber", "");

            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            // The page argument from the listener is not used. The fragment counts pages itself in
            // pageindex, so a load-more call asks for the next page only while canloadmore still
            // holds.
            scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    if (canloadmore) {
                        pageindex++;
                        FetchTransactions();
                    }

                }
            };

            recyclerView.addOnScrollListener(scrollListener);


            if (args != null && args.containsKey("from")) {
                String from = args.getString("from");
                if (from.equalsIgnoreCase("dash")) {

                }
            }


        }
    }
    //fetch list


    private void FetchTransactions() {
        // With pageindex 2 and type "Earn" the query ends "pagenumber=2&transactiontype=Earn". The
        // same full string is the cache key looked up when offline, so a cached copy is found only
        // for the same user, page and type.
        String actualURL = Config.getURL(getActivity()) +  "opname=advancetransactiondetails&mobnum=" + userid + "&pagenumber=" + pageindex + "&transactiontype=" + transactiontype;

        swipeRefreshLayout.setRefreshing(true);
        // Connectivity is checked again on every call, so a retry or refresh after reconnecting
        // takes the network path.
        isInternetPresent = internetDetect.isConnectingToInternet(); // true or false

        if (isInternetPresent) {
            noInternetLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
            recyclerView.setEnabled(false);
            // The request goes through the AppController queue, which the requestQueue field holds.
            // That same queue's cache is read below when offline.
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    actualURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // status stays null unless the body parses and its "Response" value equals
                    // "Done", ignoring case.
                    String status = null;
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // A missing "Response" key or a non-JSON body throws JSONException and
                        // skips parsing. A reply with any other value also skips parsing, and in
                        // every such case the finally block shows the error toast.
                        if (jObj.getString("Response").equalsIgnoreCase("Done")) {
                            status = "Done";
                            JsonParsing(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // status is set only after parsing was reached, so it doubles as the
                        // success flag.
                        if (!(status != null && status.equalsIgnoreCase("Done"))) {
                            if (getActivity() != null)
                                Toast.makeText(getActivity().getApplicationContext(), "Error getting data from server.. Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                    try {
                        hidePDialog();
                        // The reply can arrive after the fragment has left the screen. The
                        // isVisible check keeps the spinner, list state and adapter untouched
                        // then.
                        if (isVisible()){
                            recyclerView.setEnabled(true);
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    try {
                        // pageindex is not rolled back on failure. "Try Again" therefore asks
                        // again for the same page that just failed, including one the scroll
                        // listener had already advanced to.
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, "Oops !", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("Try Again", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FetchTransactions();
                            }
                        });

                        snackbar.show();
                        swipeRefreshLayout.setRefreshing(false);
                        recyclerView.setEnabled(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Volley's default timeout and zero retries, so a failed or stalled page is only
            // requested again through "Try Again", a swipe refresh or further scrolling.
            strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq);


        } else {
            // loading offline data from cache if available

            Cache cache = AppController.getInstance().getRequestQueue().getCache();
            // Volley stores GET responses under their URL. Only a page fetched earlier with
            // exactly this query string is found here.
            Cache.Entry entry = cache.get(actualURL);
            if (entry != null) {

                try {
                    // The cached body bytes are decoded as UTF-8 before parsing, the same as a
                    // live reply. The rows are appended to whatever the list already holds.
                    String data = new String(entry.data, "UTF-8");
                    JsonParsing(data);
                    adapter.notifyDataSetChanged();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setEnabled(true);

                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, "No Internet Connection !", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Connect now", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Code to open Wifi Settings
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                });


                snackbar.show();


            } else {
               /* when there is no saved data related to this url in the cache memory */

                noInternetLayout.setVisibility(View.VISIBLE);
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, "No Internet Connection !", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Connect now", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                });


                snackbar.show();

                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setEnabled(true);
            }


        }


    }


    private void JsonParsing(String response) {

        // Parsing json
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray feedArray = jObj.getJSONArray("Value");
            // An empty "Value" array always ends paging. On page 1 it also shows the receipt icon
            // and text as the empty state, while on later pages the rows already loaded stay as
            // they are.
            if (feedArray.length() == 0) {
                if (feedArray.length() == 0 && pageindex == 1) {
                    reciepticon.setVisibility(View.VISIBLE);
                    reciepttext.setVisibility(View.VISIBLE);
                    canloadmore = false;

                } else {
                    canloadmore = false;

                }
            } else {

                // The summary header goes in only on the first page and only when the reply has a
                // "Summary" object. After an initial load or a refresh it becomes the list's first
                // row, ahead of the transactions.
                if (pageindex ==1 && jObj.has("Summary")) {
                    JSONObject summaryObject = jObj.getJSONObject("Summary");
                    TransactionsHeader header = new TransactionsHeader(summaryObject.getInt("TotalEarnedTransactions"),
                            summaryObject.getInt("TotalRedeemedTransactions"),
                            summaryObject.getInt("TotalCanceledTransactions"));
                    transactionList.add(header);
                }

                for (int i = 0; i < feedArray.length(); i++) {
                    JSONObject feedObj = feedArray.getJSONObject(i);

                    // Every field is read with getString, so a missing key throws JSONException.
                    // Rows added before that item stay in the list, and the rest of the page is
                    // dropped.
                    Transaction item = new Transaction(feedObj.getString("PartnerName"),
                            feedObj.getString("BranchTitle"),
                            feedObj.getString("Date"),
                            feedObj.getString("TransactionID"),
                            feedObj.getString("Points"),
                            feedObj.getString("Amount"),
                            feedObj.getString("TransactionCode"),
                            feedObj.getString("Invoice"));

                    transactionList.add(item);
                    // A page shorter than 10 items is treated as the last one. For example, 10
                    // items keep canloadmore true, while 7 items set it false and stop further
                    // requests.
                    if (feedArray.length() < 10) canloadmore = false;


                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure stops the spinner and re-enables the list here. The cache path
            // otherwise relies on its own calls after parsing.
            swipeRefreshLayout.setRefreshing(false);
            recyclerView.setEnabled(true);

        }


    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }


    @Override
    public void onRefresh() {
        // The old rows are cleared and the adapter notified before refetching, so page 1 does not
        // append to stale rows. pageindex and the listener state are reset together, so the
        // listener's item count matches the emptied list and scrolling can request page 2 again.
        if (transactionList != null) {
            transactionList.clear();
        }
        adapter.notifyDataSetChanged();
        pageindex = 1;
        scrollListener.resetState();
        canloadmore = true;

        FetchTransactions();
    }
}
