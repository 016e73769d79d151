/*
 * Runs a picture puzzle over PNG files from the downloaded puzzle pack: a level button picks a
 * grid of 2 to 4 tiles a side, the picture is cut into pieces in a shuffled order, and two taps
 * swap two tiles. When the order is back to the start the next picture follows after a second,
 * until a non-premium user reaches the locked pictures, which sends the screen back to the levels
 * and asks the unlock delegate. The tiles list holds the state of play and bindTiles draws it onto
 * the board's child views, which are kept in the same order. Close, home and cancel report through
 * the delegates along with the change-language flag.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissPuzzleFunDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteDialogPuzzleFun;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.somestudio.ppclinkads.AppDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Picture puzzle: the picture is cut in n×n shuffled tiles; two taps swap two tiles. */
public class PuzzleFun extends DialogFragment {
    /**
     * Pictures at indices 0 to 2 are free; from index 3 a non-premium user is stopped.
     */
    private static final int FREE_PICTURES = 3;

    private IDismissPuzzleFunDialog dismissDelegate;
    private IFinishDictionaryActivity finishDelegate;
    private IShowUnlockLiteDialogPuzzleFun unlockDelegate;
    /**
     * Only passed back through the close, home and cancel callbacks.
     */
    private boolean isChangeLanguage;
    /**
     * True while the level buttons are shown, false while a picture is on the board.
     */
    private boolean chooseLevel = true;
    /**
     * On the main looper, so the delayed switch to the next picture touches the views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File[] pictures = new File[0];
    /**
     * Moves up by one after each solved picture and is never reset in the dialog, so choosing a
     * level again carries on from the same picture.
     */
    private int pictureIndex;
    private int level;
    // tiles.get(position) = index of the piece shown there; the piece's view carries its index as tag
    private final List<Integer> tiles = new ArrayList<>();
    /**
     * Piece i is the tile cut from row i / level and column i % level of the picture.
     */
    private final List<Bitmap> pieces = new ArrayList<>();
    /**
     * Board position of the first tap of a swap, or -1 when no tile is waiting.
     */
    private int selected = -1;
    private View levelView;
    private GridLayout board;

    public static PuzzleFun newInstance(Context context) {
        return new PuzzleFun();
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
        this.isChangeLanguage = isChangeLanguage;
    }

    public void setDelegate(IDismissPuzzleFunDialog dismiss, IFinishDictionaryActivity finish, IShowUnlockLiteDialogPuzzleFun unlock) {
        dismissDelegate = dismiss;
        finishDelegate = finish;
        unlockDelegate = unlock;
    }

    public boolean isChooseLevel() {
        return chooseLevel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_puzzle_fun, container, false);
        levelView = view.findViewById(R.id.puzzle_level);
        board = view.findViewById(R.id.puzzle_board);
        view.findViewById(R.id.puzzle_btn_close).setOnClickListener(v -> {
            if (dismissDelegate != null) {
                dismissDelegate.onDismissPuzzleFunDialog(isChangeLanguage);
            }
        });
        View home = view.findViewById(R.id.puzzle_btn_home);
        home.setOnClickListener(v -> {
            if (finishDelegate != null) {
                finishDelegate.onClickGoToHome(isChangeLanguage);
            }
        });
        // No pack yet, or a folder that cannot be listed, gives null and takes the same path as an
        // empty folder.
        File[] files = Utils.checkDownloadPuzzleFun()
                ? new File(Global.unzipPuzzleFunLocation).listFiles((dir, name) -> name.endsWith(".png")) : null;
        if (files == null || files.length == 0) {
            // With no pictures only the message and the close button are left in use.
            levelView.setVisibility(View.GONE);
            home.setVisibility(View.GONE);
            view.findViewById(R.id.puzzle_txt_no_pack).setVisibility(View.VISIBLE);
            return view;
        }
        // puzzle2.png before puzzle10.png
        Arrays.sort(files, (a, b) -> a.getName().length() != b.getName().length()
                ? a.getName().length() - b.getName().length() : a.getName().compareTo(b.getName()));
        pictures = files;
        int[] ids = {R.id.puzzle_btn_level2, R.id.puzzle_btn_level3, R.id.puzzle_btn_level4};
        for (int i = 0; i < ids.length; i++) {
            // The buttons give levels 2, 3 and 4, in order.
            final int n = i + 2;
            view.findViewById(ids[i]).setOnClickListener(v -> chooseLevel(n));
        }
        return view;
    }

    private void chooseLevel(int n) {
        level = n;
        // A play is counted only when a picture is actually shown, not when it is locked or cannot
        // be decoded.
        if (showPicture()) {
            Utils.countPlay(requireContext(), "quota_play_PuzzleFun");
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.pauseBackgoundSound();
                activity.playBgrSoundGamePlay();
            }
        }
    }

    /** Shows the current picture in tiles; false when the picture is locked or missing. */
    private boolean showPicture() {
        // Checked on every picture, so passing the free ones in one session also leads here after
        // a solve.
        if (pictureIndex >= FREE_PICTURES && !AppDataManager.getInstance().isPremiumUser) {
            backToLevels();
            if (unlockDelegate != null) {
                unlockDelegate.onShowUnlockLiteDialogPuzzleFun();
            }
            return false;
        }
        // The modulo wraps past the last file; e.g. with 5 pictures, index 5 shows the first
        // again.
        Bitmap picture = BitmapFactory.decodeFile(pictures[pictureIndex % pictures.length].getAbsolutePath());
        // A file that cannot be decoded sends the screen back to the levels without a message.
        if (picture == null) {
            backToLevels();
            return false;
        }
        chooseLevel = false;
        levelView.setVisibility(View.GONE);
        board.setVisibility(View.VISIBLE);
        pieces.clear();
        tiles.clear();
        // Integer division drops the remainder; e.g. width 1000 at level 3 gives pieces 333 wide,
        // and the last pixel column is never shown.
        int w = picture.getWidth() / level, h = picture.getHeight() / level;
        for (int i = 0; i < level * level; i++) {
            pieces.add(Bitmap.createBitmap(picture, (i % level) * w, (i / level) * h, w, h));
            tiles.add(i);
        }
        // The tiles start in solved order, so the loop shuffles at least once, and it runs again
        // until the start order is gone, since a level of 2 or more leaves other orders to find.
        while (isSolved()) {
            Collections.shuffle(tiles);
        }
        selected = -1;
        // Tiles are square and together fill 80% of the shorter screen side; e.g. 1080 px at level
        // 4 gives 216 px each.
        int side = (int) (Math.min(Global.screenWidth, Global.screenHeight) * 0.8f) / level;
        // The board is rebuilt for each picture, since the level and so the tile count can change.
        board.removeAllViews();
        board.setColumnCount(level);
        for (int position = 0; position < tiles.size(); position++) {
            ImageView tile = new ImageView(getContext());
            tile.setScaleType(ImageView.ScaleType.FIT_XY);
            tile.setPadding(2, 2, 2, 2);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            board.addView(tile, params);
            final int p = position;
            // The listener keeps the board position, not the piece, so a swap only needs to change
            // tiles.
            tile.setOnClickListener(v -> onTileClick(p));
        }
        // The new views are empty until now; this draws the shuffled pieces into them.
        bindTiles();
        return true;
    }

    private void onTileClick(int position) {
        // Taps are ignored while a solved picture waits for the next one.
        if (isSolved()) {
            return;
        }
        MainActivity activity = (MainActivity) getActivity();
        if (selected == -1) {
            selected = position;
            if (activity != null) {
                activity.playSoundClickPuzzle();
            }
        } else {
            // Tapping the selected tile again swaps it with itself, which only clears the
            // selection.
            Collections.swap(tiles, selected, position);
            selected = -1;
            if (activity != null) {
                activity.playSoundPutPuzzle();
            }
            if (isSolved()) {
                if (activity != null) {
                    activity.playSoundCorrectPuzzle();
                }
                // Draws the solved picture, with no highlight, before the one-second wait.
                bindTiles();
                handler.postDelayed(() -> {
                    pictureIndex++;
                    // This can end in the lock path, which sends the screen back to the levels.
                    showPicture();
                }, 1000);
                return;
            }
        }
        bindTiles();
    }

    private void bindTiles() {
        for (int position = 0; position < tiles.size(); position++) {
            // Board child n and tiles entry n refer to the same position, since the views were
            // added in tiles order.
            ImageView tile = (ImageView) board.getChildAt(position);
            tile.setImageBitmap(pieces.get(tiles.get(position)));
            tile.setTag(tiles.get(position));
            tile.setBackgroundColor(position == selected ? Color.YELLOW : Color.WHITE);
        }
    }

    private boolean isSolved() {
        for (int i = 0; i < tiles.size(); i++) {
            // The Integer is unboxed against the int i, so values are compared rather than
            // references.
            if (tiles.get(i) != i) {
                return false;
            }
        }
        return true;
    }

    private void backToLevels() {
        chooseLevel = true;
        board.setVisibility(View.GONE);
        levelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a tap outside reports the same as the close button.
        dismissDelegate.onDismissPuzzleFunDialog(isChangeLanguage);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending switch to the next picture so it cannot run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
