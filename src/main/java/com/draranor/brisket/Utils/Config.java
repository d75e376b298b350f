package com.draranor.brisket.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.draranor.brisket.R;

public class Config {

    /**
     * The server's base address, ending where "opname=..." is appended: the "server_url" setting,
     * or R.string.server_url (this machine) when it is not set.
     */
    public static String getURL(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(R.string.server_url));
    }
}
