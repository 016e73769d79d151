/*
 * Runs a memory-match game on one category's words. Each round takes up to four words, starting
 * where the previous round stopped, puts each on two cards, shuffles them and lays them face down.
 * Taps flip cards in twos: a matching pair stays face up, a mismatch flips back after a delay, and
 * the last match starts the next round after the same delay. The busy flag and the handler keep
 * taps from interfering with those delayed steps, and onDestroyView drops any step still pending.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissMakePairDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Memory match: face-down cards, each word of the round twice (up to 4 pairs). A card's tag holds
 * its word index in the category, its content description the word.
 */
public class MakePair extends DialogFragment implements View.OnClickListener {
    /**
     * Four pairs means at most eight cards per round.
     */
    private static final int MAX_PAIRS = 4;
    private static final long TURN_BACK_MS = 800;

    private CategoryModel categoryModel;
    private boolean isChangeLanguage;
    private IDismissMakePairDialog dismissDelegate;
    private IFinishDictionaryActivity finishDelegate;
    private IShowUnlockLiteNewDialog unlockDelegate;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup grid;
    private int language;
    /**
     * Index of the first word of the next round. It returns to 0 once the list end is reached.
     */
    private int nextWord;
    /**
     * Pairs in this round, and how many of them are found so far.
     */
    private int pairs;
    private int matched;
    /**
     * The face-up card waiting for its partner, or null at the start of a turn.
     */
    private View firstCard;
    /**
     * Set while two cards are being compared or are waiting to flip, so other taps are ignored.
     */
    private boolean busy;

    public static MakePair newInstance(Context context) {
        return new MakePair();
    }

    public void setData(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
        this.isChangeLanguage = isChangeLanguage;
    }

    public void setDelegate(IDismissMakePairDialog dismiss, IFinishDictionaryActivity finish, IShowUnlockLiteNewDialog unlock) {
        dismissDelegate = dismiss;
        finishDelegate = finish;
        unlockDelegate = unlock;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pair, container, false);
        language = Utils.getSharedPreferences(requireContext()).getInt("smartkid_language", 0);
        grid = view.findViewById(R.id.pair_grid);
        view.findViewById(R.id.pair_close).setOnClickListener(v -> dismissDelegate.onDismissMakePair(isChangeLanguage));
        view.findViewById(R.id.pair_home).setOnClickListener(v -> finishDelegate.onClickGoToHome(isChangeLanguage));
        // A locked category gets only the unlock prompt: no title, no cards and no counted play.
        if (categoryModel.isLocked()) {
            unlockDelegate.showUnlockLiteFromMakePair();
            return view;
        }
        ((TextView) view.findViewById(R.id.pair_title)).setText(categoryModel.getTitle(language));
        Utils.countPlay(requireContext(), "quota_play_MemoryMatch");
        startRound(inflater);
        return view;
    }

    // the next words of the category (from the first again once all were played), each twice, shuffled
    private void startRound(LayoutInflater inflater) {
        ArrayList<ImageCategoryModel> words = categoryModel.getImageCategoryModels();
        ArrayList<Integer> deck = new ArrayList<>();
        // Example with 10 words: rounds cover 0-3 (nextWord 4), then 4-7 (nextWord 8), then 8-9 as
        // 2 pairs, where 8+2 >= 10 resets nextWord to 0. An empty category yields 0 pairs and an
        // empty grid.
        for (int i = nextWord; i < words.size() && deck.size() < 2 * MAX_PAIRS; i++) {
            deck.add(i);
            deck.add(i);
        }
        pairs = deck.size() / 2;
        nextWord = nextWord + pairs >= words.size() ? 0 : nextWord + pairs;
        matched = 0;
        firstCard = null;
        // State is reset here as well, because this also runs from the delayed last-match step.
        busy = false;
        Collections.shuffle(deck);
        // The previous round's cards are removed before the new ones go in.
        grid.removeAllViews();
        for (int index : deck) {
            ImageCategoryModel word = words.get(index);
            Utils.loadWord(requireContext(), categoryModel, word, language, 200, 200);
            // The second-language title is used when there is no English one. It serves as the
            // card text and content description.
            String title = word.getTitleEnglish() != null ? word.getTitleEnglish() : word.getTitleSecond();
            View card = inflater.inflate(R.layout.item_pair, grid, false);
            // Both cards of a word get the same Integer tag, and onClick matches them with equals.
            card.setTag(index);
            card.setContentDescription(title);
            ImageView picture = card.findViewById(R.id.pair_card_picture);
            TextView text = card.findViewById(R.id.pair_card_word);
            // The card shows the picture if the word has one, otherwise the word as text.
            if (word.getBitmap() != null) {
                picture.setImageBitmap(word.getBitmap());
                text.setVisibility(View.GONE);
            } else {
                picture.setVisibility(View.GONE);
                text.setText(title);
            }
            card.setOnClickListener(this);
            grid.addView(card);
        }
    }

    @Override
    public void onClick(View card) {
        View back = card.findViewById(R.id.pair_card_back);
        // A hidden back means the card is already face up, either as the first pick or as part of
        // a matched pair, so tapping it again does nothing.
        if (busy || back.getVisibility() != View.VISIBLE) {
            return;
        }
        ((MainActivity) requireActivity()).playSoundMakePairTouch();
        back.setVisibility(View.GONE);
        if (firstCard == null) {
            firstCard = card;
            return;
        }
        final View first = firstCard;
        firstCard = null;
        // Busy is set before the comparison, so no third card can flip while the two are judged.
        busy = true;
        if (first.getTag().equals(card.getTag())) {
            // A match that isn't the last clears busy at once. The last one leaves busy set until
            // startRound clears it.
            if (++matched < pairs) {
                busy = false;
                return;
            }
            handler.postDelayed(() -> {
                startRound(getLayoutInflater());
                ((MainActivity) requireActivity()).playSoundPuzzleStart();
            }, TURN_BACK_MS);
        } else {
            // A mismatch turns both cards face down after the delay and only then accepts taps.
            handler.postDelayed(() -> {
                first.findViewById(R.id.pair_card_back).setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                busy = false;
            }, TURN_BACK_MS);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        dismissDelegate.onDismissMakePair(isChangeLanguage);
    }

    @Override
    public void onDestroyView() {
        // Pending flips or round starts are dropped, so none runs after the views are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
