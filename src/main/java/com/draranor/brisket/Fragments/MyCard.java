/*
 * Shows the user's loyalty card: a stored barcode image, the card number in groups, a PIN that
 * toggles between masked and shown, and card art and colour chosen by tier. onViewCreated binds
 * the views and wires the earn and redeem cards to open the transaction screen with a
 * transactiontype extra. It then opens the "prefs_218" preferences and calls setCard, which reads
 * them and ends by calling SetColors. Every card value shown comes from those preferences and from
 * the static Dashboard.BarCodeID; nothing in this class requests it.
 */
package com.draranor.brisket.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.draranor.brisket.R;
import com.draranor.brisket.Utils.CodesGenerators;

public class MyCard extends Fragment implements View.OnClickListener {

    ImageView cardimg, myqr;
    LinearLayout mycard_content_layout;
    SharedPreferences prefs, defaultPrefs;
    TextView pinTV;
    TextView CardNo;
    static SharedPreferences.Editor edit;
    ProgressDialog pd;
    String BarCodeID;
    ImageView viewPinImg;
    ImageView earnImg, redImg;
    CardView earnTransCard,redTransCard;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mycard_layout, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mycard_content_layout = view.findViewById(R.id.mycard_content_layout);
        cardimg = view.findViewById(R.id.cardimg);
        myqr = view.findViewById(R.id.barcode);
        CardNo = view.findViewById(R.id.cardNoTV);
        pinTV = view.findViewById(R.id.pinTV);
        viewPinImg = view.findViewById(R.id.togglePinBtn);


        pd = new ProgressDialog(getActivity());
        pd.setMessage("Generating QR Code now...");
        pd.setCancelable(false);

        earnImg = view.findViewById(R.id.earnImg);
        redImg = view.findViewById(R.id.redImg);
        earnTransCard = view.findViewById(R.id.earnTransCard);
        redTransCard = view.findViewById(R.id.redTransCard);


        earnImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
        redImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);

        earnTransCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Earn" and "Redeem" are the same transactiontype values the transaction list
                // uses to filter its requests and choose its title.
                startActivity(new Intent(getActivity(), com.draranor.brisket.Activities.MyActivity.class).putExtra("transactiontype","Earn"));

            }
        });
        redTransCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), com.draranor.brisket.Activities.MyActivity.class).putExtra("transactiontype","Redeem"));

            }
        });

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mycard_content_layout.setVisibility(View.VISIBLE);


        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // prefs must be assigned before setCard runs, because setCard, its PIN toggle and
        // SetColors all read from it.
        prefs = getActivity().getApplicationContext().getSharedPreferences("prefs_218", Context.MODE_PRIVATE);
        edit = prefs.edit();
        getActivity().setTitle(getText(R.string.My_Card));
        setCard();


        Bundle args = getArguments();
        if (args != null && args.containsKey("from")) {
            String from = args.getString("from");
            if (from.equalsIgnoreCase("dash")) {

            }
        }


    }

    @Override
    public void onClick(View view) {

    }

    private void setCard() {
        // Dashboard.BarCodeID is used as a preference key whose value is the barcode image in
        // base64. If that key is absent, the barcode image and card number keep whatever the
        // layout shows.
        BarCodeID =  Dashboard.BarCodeID;
        Log.e("BarCodeID", BarCodeID +" ");
        if (prefs.contains(BarCodeID)) {

            String base64 = prefs.getString(BarCodeID, null);
            String cardnum = prefs.getString("CardNumber", null);

            myqr.setImageBitmap(new CodesGenerators(getActivity()).decodeBase64(base64));

            try {
                // For example, "1234567812345678" becomes "1234 5678 1234 5678", and any
                // characters past the twelfth form the last group. A number shorter than 12
                // characters, or null, throws inside the try, so the unformatted value is shown
                // instead.
                cardnum = cardnum.substring(0, 4) + " " + cardnum.substring(4, 8)
                        + " " + cardnum.substring(8, 12) + " " + cardnum.substring(12, cardnum.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            CardNo.setText(cardnum);

        }
        SetColors();


        viewPinImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The masked text toggles to the stored "VerifyPin" value with its first three
                // digits spaced out. For example, "1234" becomes "1 2 3 4" and "123456" becomes "1
                // 2 3 456". A value shorter than 4 characters, including the "-" default, shows an
                // error toast and stays masked.
                if (pinTV.getText().equals("* * * *")) {
                    String fullpin = prefs.getString("VerifyPin", "-");
                    if (fullpin.length() > 3) {
                        pinTV.setText(fullpin.substring(0, 1) + " " + fullpin.substring(1, 2) + " " + fullpin.substring(2, 3) + " " + fullpin.substring(3));
                    }else{
                        Toast.makeText(getActivity(),getText(R.string.errorLabel),Toast.LENGTH_SHORT).show();
                    }
                } else if (!pinTV.getText().equals("* * * *")) {
                    pinTV.setText("* * * *");
                }
            }
        });

    }

    private void SetColors() {
        // The logo and tier_one_color come first; the tier branch below replaces them, so "pink"
        // keeps the logo.
        cardimg.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.ic_logo_primary));
        CardNo.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.tier_one_color));
        // cardType is matched in lower case, so "Gold" and "GOLD" both pick the gold card. A
        // missing key reads as "", falls to the final else and gets the bronze card with
        // tier_one_color, the same result as "red".
        if ((prefs.getString("cardType", "")).toLowerCase().equals("gold")) {
            cardimg.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.card_gold));
            CardNo.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.tier_three_color));
        } else if ((prefs.getString("cardType", "")).toLowerCase().equals("silver")) {
            cardimg.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.card_silver));
            CardNo.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.tier_two_color));
        } else if ((prefs.getString("cardType", "")).toLowerCase().equals("green")) {
            cardimg.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.card_green));
            CardNo.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.tier_four_color));
        } else if ((prefs.getString("cardType", "")).toLowerCase().equals("red")) {
            cardimg.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.card_bronz));
            CardNo.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.tier_one_color));
        } else if ((prefs.getString("cardType", "")).toLowerCase().equals("pink")) {
            CardNo.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.tier_four_color));
        } else {
            cardimg.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.card_bronz));
            CardNo.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.tier_one_color));

        }

    }
}
