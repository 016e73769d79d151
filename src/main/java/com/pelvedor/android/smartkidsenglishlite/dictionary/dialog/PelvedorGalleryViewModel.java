package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

// TODO skeleton
public class PelvedorGalleryViewModel {
    public void openGame(int position) {
    }
}
