/*
 * Follows the MUSIC card (carousel card 4) into MusicActivity. The card starts that activity for a
 * result with request code 2 and releases the menu player. The song list has three rows, one song
 * plays at a time in its own MediaPlayer, and back returns RESULT_OK so MainActivity plays its
 * menu music again. The song player is read from MusicActivity's private "mediaPlayer" field
 * through ReflectionHelpers.
 */
package com.pelvedor.android.smartkidsenglishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvedor.android.smartkidsenglishlite.dictionary.activity.MusicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class MusicTest extends AppTestBase {

    /** Launches, taps the MUSIC card (carousel position 4) and returns the intent it started. */
    private ShadowActivity.IntentForResult tapMusic() {
        launch();
        tapCard(4);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private MusicActivity openMusic() {
        // Robolectric records the started intent without launching it, so the activity is built
        // here from that intent.
        return Robolectric.buildActivity(MusicActivity.class, tapMusic().intent).setup().get();
    }

    /**
     * Reads the field's current value, which is null once a song is stopped.
     */
    private static MediaPlayer player(MusicActivity music) {
        return ReflectionHelpers.getField(music, "mediaPlayer");
    }

    @Test
    public void theMusicCardOpensTheSongListAndPausesTheMenuMusic() {
        ShadowActivity.IntentForResult started = tapMusic();
        assertEquals(MusicActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
        // the menu music is released while the songs play
        assertNull(activity.mediaPlayer);

        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, started.intent).setup().get();
        ViewGroup list = music.findViewById(R.id.id_music_list);
        assertEquals(3, list.getChildCount());
        assertEquals("Twinkle Twinkle Little Star", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void aTapPlaysASongAnotherSwitchesAndASecondTapStops() {
        MusicActivity music = openMusic();
        ViewGroup list = music.findViewById(R.id.id_music_list);
        // Tapping row 0 plays its song and marks the row selected.
        list.getChildAt(0).performClick();
        MediaPlayer first = player(music);
        assertTrue(first.isPlaying());
        assertTrue(list.getChildAt(0).isSelected());

        // A tap on another row ends the first player in state END, plays a new player and moves
        // the selection.
        list.getChildAt(1).performClick();
        MediaPlayer second = player(music);
        assertNotSame(first, second);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());
        assertFalse(list.getChildAt(0).isSelected());
        assertTrue(list.getChildAt(1).isSelected());

        // Tapping the playing row again ends its player, clears the field and drops the selection.
        list.getChildAt(1).performClick();
        assertNull(player(music));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertFalse(list.getChildAt(1).isSelected());
    }

    @Test
    public void backStopsTheSongAndTheMenuMusicPlaysAgain() {
        MusicActivity music = openMusic();
        ((ViewGroup) music.findViewById(R.id.id_music_list)).getChildAt(2).performClick();
        MediaPlayer song = player(music);
        // Back finishes with RESULT_OK and ends the song's player.
        music.findViewById(R.id.id_music_back).performClick();
        assertTrue(music.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());

        // The result is handed to MainActivity by hand, and after the idle its menu player is
        // playing again.
        shadowOf(activity).receiveResult(new Intent(activity, MusicActivity.class), Activity.RESULT_OK, null);
        idle(500);
        assertTrue(activity.mediaPlayer.isPlaying());
    }
}
