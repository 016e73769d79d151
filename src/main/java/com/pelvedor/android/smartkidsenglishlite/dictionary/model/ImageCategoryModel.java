/*
 * Holds one word of a category: an id, an English title, a title in a second language, two sound
 * byte arrays and a decoded picture. It is a plain mutable holder; Utils.loadWord fills the sounds
 * and picture only while they are still null, so one set beforehand is not reloaded.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.model;

import android.graphics.Bitmap;

/**
 * One word of a category: its English and second-language titles, their sounds and its picture.
 * Sounds and picture stay null until loaded.
 */
public class ImageCategoryModel {
    private int id;
    private String titleEnglish;
    /**
     * For downloaded categories this also names the Vietnamese sound file; for the alphabet it
     * names the letter in a non-English language.
     */
    private String titleSecond;
    /**
     * loadWord puts the English sound here and the other language's sound in secondSound.
     */
    private byte[] firstSound;
    private byte[] secondSound;
    private Bitmap bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleEnglish() {
        return titleEnglish;
    }

    public void setTitleEnglish(String titleEnglish) {
        this.titleEnglish = titleEnglish;
    }

    public String getTitleSecond() {
        return titleSecond;
    }

    public void setTitleSecond(String titleSecond) {
        this.titleSecond = titleSecond;
    }

    public byte[] getFirstSound() {
        return firstSound;
    }

    public void setFirstSound(byte[] firstSound) {
        this.firstSound = firstSound;
    }

    public byte[] getSecondSound() {
        return secondSound;
    }

    public void setSecondSound(byte[] secondSound) {
        this.secondSound = secondSound;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
