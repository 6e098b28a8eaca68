package com.mironix.junglephotoeditor.Activity;

import android.support.v7.app.AppCompatActivity;

/** The home screen, which the launcher and the share screen's home button open. */
public class MyCreation extends AppCompatActivity {
}
