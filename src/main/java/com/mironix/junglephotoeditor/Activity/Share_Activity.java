/*
 * Shows the finished image whose path is in Glob.shareuri, and lets the user preview it full
 * screen, share it, go back, or go home. onCreate first checks connectivity and then calls
 * bindview, which loads the image and makes this activity the click listener for the back, home
 * and share icons. On each tap, onClick turns the path into a FileProvider content URI and sends
 * it to a fixed app package, or to a chooser for the "more" icon. The home icon goes through
 * checkads, which reads and updates static ad state on splashscreen (ads, adtype, counter,
 * increment and the interstitial objects). That state decides whether an interstitial appears
 * before MyCreation opens.
 */
package com.mironix.junglephotoeditor.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mironix.junglephotoeditor.R;
import com.mironix.junglephotoeditor.Sabfile.Glob;
import com.mironix.junglephotoeditor.splashscreen;

import java.io.File;

public class Share_Activity extends AppCompatActivity implements View.OnClickListener{
    private ImageView Iv_back_save;
    ImageView Iv_home;
    ProgressDialog progressDialog;
    private ImageView finalimg;
    private ImageView iv_Hike;
    private ImageView iv_facebook;
    private ImageView iv_instragram;
    private ImageView iv_more;
    private ImageView iv_snapchat;
    private ImageView iv_whatsapp;
    /**
     * Rebuilt on every tap in onClick; it carries both the text and the image stream, and the
     * WhatsApp, Facebook and Snapchat cases reuse it.
     */
    Intent shareIntent;
    TextView tvFinalImagePath;
    /** Counts the polls for a due ad that has not loaded; after 10 (5 s) home goes on without it. */
    private int adWaits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_);
        // Created once here and shown or dismissed only by checkads; being non-cancelable, Back
        // cannot close it while an ad is awaited.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Checkinternet only shows a dialog and returns, so bindview still runs when the device is
        // offline.
        Checkinternet();
        bindview();
    }

    private void bindview() {
        Iv_back_save = (ImageView) findViewById(R.id.Iv_back_save);
        Iv_back_save.setOnClickListener(this);
        Iv_home = (ImageView) findViewById(R.id.Iv_home);
        Iv_home.setOnClickListener(this);
        finalimg = (ImageView) findViewById(R.id.finalimg);
        // Glob.shareuri must hold the saved image path before this activity starts; Glide shows
        // R.drawable.icon until the image is loaded.
        Glide.with(this).load(Glob.shareuri).placeholder(R.drawable.icon).into(finalimg);

        finalimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new translucent dialog sized to the display's full pixel width
                // and height, and a touch outside the image closes it.
                final Dialog previewDialog = new Dialog(Share_Activity.this, android.R.style.Theme_Translucent);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                Share_Activity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                double height = (double) displaymetrics.heightPixels;
                double width = (double) displaymetrics.widthPixels;
                previewDialog.requestWindowFeature(1);
                previewDialog.getWindow().setFlags(1024, 1024);
                previewDialog.setContentView(R.layout.activity_full_screen_view);
                previewDialog.getWindow().setLayout((int) (width * 1.0d), (int) (height * 1.0d));
                previewDialog.setCanceledOnTouchOutside(true);
                ((ImageView) previewDialog.findViewById(R.id.iv_image)).setImageURI(Uri.parse(Glob.shareuri));
                previewDialog.show();
            }
        });

        tvFinalImagePath = findViewById(R.id.tvFinalImagePath);
        // Shows the raw path string so the user can see where the file was saved.
        tvFinalImagePath.setText(Glob.shareuri);
        iv_whatsapp = (ImageView) findViewById(R.id.iv_whatsapp);
        iv_whatsapp.setOnClickListener(this);
        iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        iv_facebook.setOnClickListener(this);
        iv_instragram = (ImageView) findViewById(R.id.iv_instragram);
        iv_instragram.setOnClickListener(this);
        iv_Hike = (ImageView) findViewById(R.id.iv_Hike);
        iv_Hike.setOnClickListener(this);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        // This field is bound to the iv_tiwetter view, and the iv_tiwetter case in onClick targets
        // the Snapchat package.
        iv_snapchat = (ImageView) findViewById(R.id.iv_tiwetter);
        iv_snapchat.setOnClickListener(this);
        // Starts the blink animation on the home icon as soon as the views are bound.
        Iv_home.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink));
    }


    @Override
    public void onClick(View view) {
        // If getUriForFile throws, for example when the file lies outside the provider's
        // configured paths, path stays null, and every share intent below carries that null
        // stream.
        Uri path = null;
        try {
            path = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", new File(Glob.shareuri));
        } catch (Exception e) {
        }
        // Built before the switch on every tap, even for back and home, which never use it.
        this.shareIntent = new Intent("android.intent.action.SEND");
        this.shareIntent.setType("image/*");
        this.shareIntent.putExtra("android.intent.extra.TEXT", Glob.Edit_Folder_name + " Created By : " + Glob.app_link);
        this.shareIntent.putExtra("android.intent.extra.STREAM", path);
        switch (view.getId()) {
            // Hike and Instagram get a fresh intent typed image/jpeg that carries only the stream,
            // with no caption text.
            case R.id.iv_Hike:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setPackage("com.bsb.hike");
                    intent.putExtra("android.intent.extra.STREAM", path);
                    intent.setType("image/jpeg");
                    // With setPackage set, startActivity throws ActivityNotFoundException when
                    // that app is missing; the catch turns this into a toast, and the tap ends
                    // there.
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.Iv_back_save:
                finish();
                return;
            case R.id.Iv_home:
                checkads();
                return;
            case R.id.iv_whatsapp:
                try {
                    // setPackage limits the shared intent to this one app; the caption and stream
                    // set above go with it.
                    this.shareIntent.setPackage("com.whatsapp");
                    startActivity(this.shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_facebook:
                try {
                    this.shareIntent.setPackage("com.facebook.katana");
                    startActivity(this.shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_instragram:
                try {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction("android.intent.action.SEND");
                    sharingIntent.setPackage("com.instagram.android");
                    sharingIntent.putExtra("android.intent.extra.STREAM", path);
                    sharingIntent.setType("image/jpeg");
                    startActivity(sharingIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_more:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TEXT", Glob.Edit_Folder_name + " Create By : " + Glob.app_link);
                intent.putExtra("android.intent.extra.STREAM", path);
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            case R.id.iv_tiwetter:
                try {
                    this.shareIntent.setPackage("com.snapchat.android");
                    startActivity(this.shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Snapchat doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Sends the home tap on to MyCreation and shows an interstitial when one is due. If ads are on
     * but adtype is neither "facebook" nor "admob", the tap does nothing. While a due ad is still
     * loading, progressDialog blocks further taps and the check repeats every 500 ms for up to 5 s.
     */
    public void checkads() {
        if (!splashscreen.ads) {
            this.progressDialog.dismiss();
            // Clearing FLAG_NOT_TOUCHABLE makes the window accept touches again before
            // leaving.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Intent intent = new Intent(this, MyCreation.class);
            // With these flags, MyCreation starts
            // a fresh task and Back does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (splashscreen.adtype.equals("facebook")) {
            // An ad is due only when counter equals increment. For example, with counter 3 and
            // increment 1, the first two home taps raise increment to 2 and then 3 with no ad, and
            // the third tap shows one.
            if (splashscreen.counter == splashscreen.increment) {
                if (splashscreen.interstitialAd.isAdLoaded()) {
                    // Resetting increment to 1 starts the count toward the next ad over again.
                    splashscreen.increment = 1;
                    this.progressDialog.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Intent intent = new Intent(this, MyCreation.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // MyCreation is started before show() is called, so it is already underneath
                    // when the interstitial closes.
                    startActivity(intent);
                    splashscreen.interstitialAd.show();
                } else if (splashscreen.ads && adWaits++ < 10) {
                    this.progressDialog.show();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // The Handler is created on the main thread, so the retry runs checkads on the
                    // UI thread. Because counter and increment are unchanged, the retry enters
                    // this same due-ad branch.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Share_Activity.this.checkads();
                        }
                    }, 500);
                } else {
                    // Reached once the waits run out: navigation goes on without the ad, and
                    // increment stays equal to counter, so the next home tap finds an ad due
                    // again.
                    this.progressDialog.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Intent intent = new Intent(this, MyCreation.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Not due yet, so the count moves one step toward counter and home opens at once,
                // with no ad.
                splashscreen.increment++;
                this.progressDialog.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Intent intent = new Intent(this, MyCreation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else if (splashscreen.adtype.equals("admob")) {
            // Same logic as the facebook branch, except it reads interstitialAd1 and its isLoaded
            // check.
            if (splashscreen.counter == splashscreen.increment) {
                if (splashscreen.interstitialAd1.isLoaded()) {
                    splashscreen.increment = 1;
                    this.progressDialog.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Intent intent = new Intent(this, MyCreation.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    splashscreen.interstitialAd1.show();
                } else if (splashscreen.ads && adWaits++ < 10) {
                    this.progressDialog.show();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Share_Activity.this.checkads();
                        }
                    }, 500);
                } else {
                    this.progressDialog.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Intent intent = new Intent(this, MyCreation.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } else {
                splashscreen.increment++;
                this.progressDialog.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Intent intent = new Intent(this, MyCreation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Only the mobile and Wi-Fi network types are checked; the device counts as online if either
     * reports CONNECTED.
     */
    public void Checkinternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile (or Wi-Fi) radio return null for that network type
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo counts as not connected, so a device with neither radio always gets
        // the alert.
        boolean connected = (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
        if (!connected) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Alert");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Please Check Your Internet Connection");
            // The dialog cannot be cancelled, so this button is the only way
            // out; it re-checks and shows a fresh dialog while the device is still offline.
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Try Again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Share_Activity.this.Checkinternet();
                }
            });
            alertDialog.show();
        }
    }
    /**
     * Builds the same full-screen preview as the image click listener, but it makes a file URI
     * with Uri.fromFile rather than parsing the path string.
     */
    private void opendialog() {
        final Dialog previewDialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        double height = (double) displaymetrics.heightPixels;
        double width = (double) displaymetrics.widthPixels;
        previewDialog.requestWindowFeature(1);
        previewDialog.getWindow().setFlags(1024, 1024);
        previewDialog.setContentView(R.layout.activity_full_screen_view);
        previewDialog.getWindow().setLayout((int) (width * 1.0d), (int) (height * 1.0d));
        previewDialog.setCanceledOnTouchOutside(true);
        ((ImageView) previewDialog.findViewById(R.id.iv_image)).setImageURI(Uri.fromFile(new File(Glob.shareuri)));
        previewDialog.show();

    }
}
