/*
 * Runs a small song list: each tap on a title starts that song's audio, a tap on the song already
 * playing stops it, and the back control stops any sound before finishing with RESULT_OK. Two
 * fields hold the playback state, the current player and the playing index. Starting, stopping,
 * song completion, back and destroy all go through stopSong, so the player is released and the row
 * unhighlighted in one place.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;

/** The bundled songs: a tap plays one, a tap on the playing one stops it, back returns RESULT_OK. */
public class MusicActivity extends AppCompatActivity {
    /**
     * SONGS and each TITLES row are parallel arrays, and entry i also belongs to child i of the
     * song list. Row 0 holds the default titles and row 1 the titles used when the stored language
     * code is 1.
     */
    private static final int[] SONGS = {R.raw.song_twinkle, R.raw.song_abc, R.raw.song_happy};
    private static final int[][] TITLES = {
            {R.string.music_song_twinkle, R.string.music_song_abc, R.string.music_song_happy},
            {R.string.music_song_twinkle_vn, R.string.music_song_abc_vn, R.string.music_song_happy_vn}};

    private MediaPlayer mediaPlayer;
    /**
     * Index of the song now playing, or -1 when none is.
     */
    private int playing = -1;
    private ViewGroup list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        boolean vietnamese = Utils.getSharedPreferences(this).getInt("smartkid_language", 0) == 1;
        ((TextView) findViewById(R.id.id_music_title)).setText(vietnamese ? R.string.music_title_vn : R.string.music_title);
        TextView back = findViewById(R.id.id_music_back);
        back.setText(vietnamese ? R.string.music_back_vn : R.string.music_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        list = findViewById(R.id.id_music_list);
        // The list layout must have at least SONGS.length children, each a TextView, in song
        // order, because child i is cast and wired to song i.
        for (int i = 0; i < SONGS.length; i++) {
            final int index = i;
            TextView song = (TextView) list.getChildAt(i);
            song.setText(TITLES[vietnamese ? 1 : 0][i]);
            song.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickSong(index);
                }
            });
        }
    }

    private void onClickSong(int index) {
        // This is computed before stopSong, because stopSong resets playing to -1.
        boolean again = index == playing;
        stopSong();
        if (!again) {
            mediaPlayer = MediaPlayer.create(this, SONGS[index]);
            // MediaPlayer.create returns null when the sound can't be prepared. In that case
            // nothing plays and playing stays -1.
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // At the natural end, the player is released and the row is unhighlighted,
                        // just as if the song had been tapped again.
                        stopSong();
                    }
                });
                mediaPlayer.start();
                playing = index;
                list.getChildAt(index).setSelected(true);
            }
        }
    }

    private void stopSong() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The row is unhighlighted while its index is still known, before playing is reset.
        if (playing >= 0) {
            list.getChildAt(playing).setSelected(false);
        }
        playing = -1;
    }

    @Override
    public void onBackPressed() {
        // Sound is stopped before finishing, so nothing keeps playing after the screen closes.
        stopSong();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        stopSong();
        super.onDestroy();
    }
}
