package com.mironix.junglephotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.mironix.junglephotoeditor.Activity.MyCreation;

/** The launcher: loads the interstitials that later screens show, then opens MyCreation. */
public class splashscreen extends AppCompatActivity {
    public static boolean ads = true;
    /** "facebook" or "admob": which network's interstitial is shown. */
    public static String adtype = "facebook";
    /** An interstitial is shown on every counter-th home tap; increment counts the taps. */
    public static int counter = 3;
    public static int increment = 1;
    public static InterstitialAd interstitialAd;
    public static com.google.android.gms.ads.InterstitialAd interstitialAd1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this, "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();
        interstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd1.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        interstitialAd1.loadAd(new AdRequest.Builder().build());
        startActivity(new Intent(this, MyCreation.class));
        finish();
    }
}
