/*
 * Plays a picture quiz on one category: the user chooses a question count, each question shows a
 * word's picture with up to three word choices, and a result screen gives the score out of the
 * count. Three containers, choose, play and result, are swapped by visibility as the game moves
 * from choice to questions to result and back. The questions list holds the chosen word indices,
 * question walks through it and answer holds the current word's index, which onAnswer compares
 * with the tapped option's tag. Each started game adds to a play quota in shared preferences, and
 * a free user who has reached 5 plays is sent to the unlock dialog instead of another game. Sounds
 * and background music go through MainActivity.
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

import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissTestGameDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.somestudio.ppclinkads.AppDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The TEST game: a choice of how many questions, then per question a picture and three English
 * words, one right; the score, and a result screen "right / count".
 */
public class TestGame extends DialogFragment {
    /**
     * Offered question counts, each cut down to the category's word count.
     */
    private static final int[] COUNTS = {5, 10, 15};
    private static final int[] COUNT_IDS = {R.id.test_count_1, R.id.test_count_2, R.id.test_count_3};
    private static final int[] OPTION_IDS = {R.id.test_option_1, R.id.test_option_2, R.id.test_option_3};
    private CategoryModel categoryModel;
    private boolean isChangeLanguage;
    private IDismissTestGameDialog dismissDelegate;
    private IFinishDictionaryActivity finishDelegate;
    private IShowUnlockLiteNewDialog unlockDelegate;
    /**
     * True on the count screen, false once a game has started; it is not set back after the result
     * screen.
     */
    private boolean isChooseNumberQuestion = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Word indices of the current game, shuffled and cut to the chosen count, so no word is asked
     * twice in a game.
     */
    private final List<Integer> questions = new ArrayList<>();
    /**
     * question indexes questions; answer is the word index of the right choice for the current
     * question.
     */
    private int question, score, answer;
    private View choose, play, result;
    private ImageView picture;
    private TextView scoreText, resultText;
    private final TextView[] options = new TextView[3];

    public static TestGame newInstance(Context context) {
        return new TestGame();
    }

    public void setData(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
        this.isChangeLanguage = isChangeLanguage;
    }

    public void setDelegate(IDismissTestGameDialog dismiss, IFinishDictionaryActivity finish, IShowUnlockLiteNewDialog unlock) {
        dismissDelegate = dismiss;
        finishDelegate = finish;
        unlockDelegate = unlock;
    }

    public boolean isChooseNumberQuestion() {
        return isChooseNumberQuestion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_test_game, container, false);
        choose = view.findViewById(R.id.test_choose);
        play = view.findViewById(R.id.test_play);
        result = view.findViewById(R.id.test_result);
        picture = view.findViewById(R.id.test_picture);
        scoreText = view.findViewById(R.id.test_score);
        resultText = view.findViewById(R.id.test_result_text);
        view.findViewById(R.id.test_close).setOnClickListener(v -> dismissDelegate.onDismissTestGameDialog(isChangeLanguage));
        View.OnClickListener home = v -> finishDelegate.onClickGoToHome(isChangeLanguage);
        view.findViewById(R.id.test_home).setOnClickListener(home);
        view.findViewById(R.id.test_result_home).setOnClickListener(home);
        // The quota value is stored by Utils.countPlay in start; at 5 or more a free user gets the
        // unlock dialog instead of the count screen.
        view.findViewById(R.id.test_again).setOnClickListener(v -> {
            // another game: at the quota, as on the grid, a free user is asked to unlock instead
            if (!AppDataManager.getInstance().isPremiumUser
                    && Utils.getSharedPreferences(requireContext()).getInt("quota_play_Test", 0) >= 5) {
                unlockDelegate.showUnlockLiteFromTest();
            } else {
                showChoice();
            }
        });
        int size = categoryModel.getImageCategoryModels().size();
        for (int i = 0; i < COUNTS.length; i++) {
            final int count = Math.min(COUNTS[i], size);
            TextView button = view.findViewById(COUNT_IDS[i]);
            button.setText(String.valueOf(count));
            // a count above the words available is offered once, as that number
            button.setVisibility(i == 0 || COUNTS[i - 1] < size ? View.VISIBLE : View.GONE);
            button.setOnClickListener(v -> start(count));
        }
        for (int i = 0; i < options.length; i++) {
            options[i] = view.findViewById(OPTION_IDS[i]);
            options[i].setOnClickListener(this::onAnswer);
        }
        // A locked category hides the count buttons, shows the lock and asks for unlocking right
        // away, so no game can start.
        if (categoryModel.isLocked()) {
            choose.setVisibility(View.GONE);
            view.findViewById(R.id.test_lock).setVisibility(View.VISIBLE);
            unlockDelegate.showUnlockLiteFromTest();
        }
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissDelegate.onDismissTestGameDialog(isChangeLanguage);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Used only by the again button; switches from game music back to the background music.
     */
    private void showChoice() {
        isChooseNumberQuestion = true;
        result.setVisibility(View.GONE);
        choose.setVisibility(View.VISIBLE);
        scoreText.setText(null);
        activity().pauseBackgoundSoundGamePlay();
        activity().playBgrSound();
    }

    private void start(int count) {
        // The play is counted before the game starts, whether or not it is finished.
        Utils.countPlay(requireContext(), "quota_play_Test");
        isChooseNumberQuestion = false;
        questions.clear();
        for (int i = 0; i < categoryModel.getImageCategoryModels().size(); i++) {
            questions.add(i);
        }
        Collections.shuffle(questions);
        // Keeps the first count shuffled indices; e.g. 12 words and count 10 drops the last 2.
        questions.subList(count, questions.size()).clear();
        question = 0;
        score = 0;
        choose.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        activity().playSoundStartTestGame();
        activity().pauseBackgoundSound();
        activity().playBgrSoundGamePlay();
        showQuestion();
    }

    private void showQuestion() {
        List<ImageCategoryModel> words = categoryModel.getImageCategoryModels();
        answer = questions.get(question);
        ImageCategoryModel word = words.get(answer);
        int language = Utils.getSharedPreferences(requireContext()).getInt("smartkid_language", 0);
        // Loads the word's content at half the screen size, after which getBitmap is read; a word
        // with no bitmap gets the placeholder.
        Utils.loadWord(requireContext(), categoryModel, word, language, Global.screenWidth / 2, Global.screenHeight / 2);
        if (word.getBitmap() != null) {
            picture.setImageBitmap(word.getBitmap());
        } else {
            picture.setImageResource(R.drawable.test_no_picture);
        }
        picture.setContentDescription(label(word));
        // the right word and two others, in random order
        List<Integer> others = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            if (i != answer) {
                others.add(i);
            }
        }
        Collections.shuffle(others);
        // At most two other words are taken; a category with one or two words shows one or two
        // options, and the rest are hidden.
        List<Integer> choices = new ArrayList<>(others.subList(0, Math.min(2, others.size())));
        choices.add(answer);
        Collections.shuffle(choices);
        for (int i = 0; i < options.length; i++) {
            boolean shown = i < choices.size();
            options[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            options[i].setEnabled(true);
            options[i].setBackgroundResource(R.drawable.test_button);
            // The tag holds the word index that onAnswer compares with answer; hidden options
            // carry null.
            options[i].setTag(shown ? choices.get(i) : null);
            options[i].setText(shown ? label(words.get(choices.get(i))) : null);
        }
        scoreText.setText(getString(R.string.test_score, score));
    }

    // English word; the letters of a non-English alphabet have only their own title
    private static String label(ImageCategoryModel word) {
        return word.getTitleEnglish() != null ? word.getTitleEnglish() : word.getTitleSecond();
    }

    private void onAnswer(View option) {
        // The tag is unboxed, so the comparison is on values.
        boolean right = (Integer) option.getTag() == answer;
        if (right) {
            score++;
        }
        activity().playSoundCheckTestGame();
        // All options are disabled until the next question, so a second tap cannot score again,
        // and the right one is marked whichever was tapped.
        for (TextView view : options) {
            view.setEnabled(false);
            if (view.getTag() != null && (Integer) view.getTag() == answer) {
                view.setBackgroundResource(R.drawable.test_right);
            }
        }
        if (!right) {
            option.setBackgroundResource(R.drawable.test_wrong);
        }
        scoreText.setText(getString(R.string.test_score, score));
        // After 800 ms the next question or the result follows; onDestroyView removes this post if
        // the view goes first.
        handler.postDelayed(() -> {
            if (++question < questions.size()) {
                showQuestion();
            } else {
                showResult();
            }
        }, 800);
    }

    private void showResult() {
        play.setVisibility(View.GONE);
        result.setVisibility(View.VISIBLE);
        // The total is the questions list's size, which is the chosen count.
        resultText.setText(getString(R.string.test_result, score, questions.size()));
        activity().playSoundResultTestGame();
    }

    /**
     * requireActivity throws when the fragment is not attached, so the sound calls are only safe
     * while it is on screen.
     */
    private MainActivity activity() {
        return (MainActivity) requireActivity();
    }
}
