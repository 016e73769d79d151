package com.pelvedor.android.smartkidsenglishlite.application;

import android.app.Application;

import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;

import java.lang.ref.WeakReference;

public class MyApplication extends Application {
    private WeakReference<MainActivity> activity;

    // the home screen registers itself here each time it resumes
    public void setActivity(MainActivity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
