/*
 * Robolectric tests of the launcher's card screen. Each test writes the values the card reads into
 * the prefs_218 store, starts MainActivity, and checks the views. They cover number grouping, the
 * QR image decoded from Base64, the PIN toggle, the Gold card art and colour, and the intent sent
 * for earned transactions.
 */
package com.draranor.brisket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranor.brisket.Activities.MainActivity;
import com.draranor.brisket.Activities.MyActivity;
import com.draranor.brisket.Fragments.Dashboard;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCardTest {

    /** Stores the account data as the app keeps it, with a 21-pixel QR image, and starts the app. */
    private MainActivity launchWith(String cardNumber) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 21 by 21 PNG whose width the first test reads back after the card decodes it; the
        // pixels themselves are never checked.
        Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // commit writes synchronously, so the values are stored before setupActivity runs the
        // fragment's lifecycle.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs_218", Context.MODE_PRIVATE).edit()
                .putString(Dashboard.BarCodeID, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
                .putString("CardNumber", cardNumber).putString("VerifyPin", "1234").commit();
        // setupActivity runs create, start and resume, so the fragment's views are filled before
        // the test reads them.
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsStoredCard() {
        MainActivity activity = launchWith("1234567890123456");
        assertEquals("My Card", activity.getTitle().toString());
        // Sixteen digits are expected as four groups of four separated by spaces.
        assertEquals("1234 5678 9012 3456", text(activity, R.id.cardNoTV));
        ImageView qr = activity.findViewById(R.id.barcode);
        assertEquals(21, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void shortCardNumberStaysUngrouped() {
        // Five digits are expected unchanged, not split into groups.
        assertEquals("12345", text(launchWith("12345"), R.id.cardNoTV));
    }

    @Test
    public void pinToggleShowsThenMasksPin() {
        MainActivity activity = launchWith("1234567890123456");
        activity.findViewById(R.id.togglePinBtn).performClick();
        // The first click is expected to show the stored 1234 as spaced digits, and the second to
        // bring the mask back.
        assertEquals("1 2 3 4", text(activity, R.id.pinTV));
        activity.findViewById(R.id.togglePinBtn).performClick();
        assertEquals("* * * *", text(activity, R.id.pinTV));
    }

    @Test
    public void withoutStoredDataPinGivesErrorAndLayoutDefaultsStay() {
        // Skips launchWith, and Robolectric starts each test with empty prefs, so no card data
        // exists here.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.togglePinBtn).performClick();
        // With no stored PIN, the toggle is expected to give errorLabel in a toast and leave the
        // mask in place.
        assertEquals(activity.getString(R.string.errorLabel), ShadowToast.getTextOfLatestToast());
        assertEquals("* * * *", text(activity, R.id.pinTV));
        // With no stored image, the barcode ImageView is expected to stay empty.
        assertNull(((ImageView) activity.findViewById(R.id.barcode)).getDrawable());
    }

    @Test
    public void goldCardTypeShowsGoldArt() {
        // Written before launchWith, whose own commit adds keys and leaves this one in place.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs_218", Context.MODE_PRIVATE).edit()
                .putString("cardType", "Gold").commit();
        MainActivity activity = launchWith("1234567890123456");
        ImageView card = activity.findViewById(R.id.cardimg);
        // getCreatedFromResId tells which drawable resource the card image came from.
        assertEquals(R.drawable.card_gold, shadowOf(card.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.tier_three_color), ((ColorDrawable) activity.findViewById(R.id.cardNoTV).getBackground()).getColor());
    }

    @Test
    public void earnedCardOpensEarnTransactions() {
        MainActivity activity = launchWith("1234567890123456");
        activity.findViewById(R.id.earnTransCard).performClick();
        // The click is expected to start the Activities MyActivity with transactiontype Earn,
        // which that activity hands to its fragment as arguments.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Earn", next.getStringExtra("transactiontype"));
    }
}
