/*
 * Launcher activity whose whole screen is one MyCard fragment, added to the window's content view.
 */
package com.draranor.brisket.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.draranor.brisket.Fragments.MyCard;

/**
 * The launcher: shows the user's card.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyCard()).commit();
        }
    }
}
