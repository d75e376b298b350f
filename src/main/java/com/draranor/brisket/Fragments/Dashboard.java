package com.draranor.brisket.Fragments;

/**
 * The dashboard screen is not part of this project; only the name of the prefs key under which it
 * stores the Base64 QR image is.
 */
public class Dashboard {

    public static String BarCodeID = "BarCodeImage";
}
