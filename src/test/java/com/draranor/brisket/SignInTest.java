/*
 * Tests the sign-in path from the signed-out transactions overlay against the server StandIn
 * starts. A number entered in SignIn must finish the screen and make the next transactions fetch
 * use that number. An empty number must leave the user signed out.
 */
package com.draranor.brisket;

import static com.draranor.brisket.StandIn.open;
import static com.draranor.brisket.StandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.draranor.brisket.Activities.MyActivity;
import com.draranor.brisket.Activities.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server once for the class; start returns at once if port 8218 already
        // answers.
        StandIn.start();
    }

    /** Opens sign-in from the signed-out transactions overlay and submits the number. */
    private static SignIn signInFromOverlay(String mobilenumber) throws Exception {
        MyActivity transactions = open(null);
        transactions.findViewById(R.id.signin_createaccount).performClick();
        Intent next = shadowOf(transactions).getNextStartedActivity();
        // Builds SignIn from the intent the overlay fired, as the system would.
        SignIn signIn = Robolectric.buildActivity(SignIn.class, next).setup().get();
        ((EditText) signIn.findViewById(R.id.mobileET)).setText(mobilenumber);
        signIn.findViewById(R.id.signinBtn).performClick();
        return signIn;
    }

    @Test
    public void signingInShowsThatUsersTransactions() throws Exception {
        assertTrue(signInFromOverlay("5550002").isFinishing());
        MyActivity transactions = open(null);
        // The query must carry the number SignIn saved under mobilenumber.
        assertTrue(requests.get(0).contains("&mobnum=5550002&"));
        // One summary entry plus two transactions are expected for this number.
        assertEquals(1 + 2, ((RecyclerView) transactions.findViewById(R.id.recylcerView)).getAdapter().getItemCount());
    }

    @Test
    public void emptyNumberLeavesUserSignedOut() throws Exception {
        SignIn signIn = signInFromOverlay("");
        assertEquals(signIn.getString(R.string.errorLabel), ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());
        // SignIn returns before writing anything, so loggedIn keeps its default of false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("loggedIn", false));
    }
}
