package com.pelvedor.android.smartkidsenglishlite.dictionary.activity;

import androidx.appcompat.app.AppCompatActivity;

// TODO skeleton
public class MusicActivity extends AppCompatActivity {
}
