/*
 * Shows one word of a category at a time with previous and next arrows, and reads the word aloud
 * when its picture is tapped. The caller must call setData and setDelegate before the dialog is
 * shown, because onViewCreated reads the model and may call the unlock delegate. refresh decides
 * between the lock panel and the word view and shows the word at index. The same refresh runs
 * again through updateDetailCategoryAdapter after the lock state changes. Every word change and
 * view teardown releases the current sound first, so at most one player is held.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissCategoryDetailDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkidsenglishlite.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;

import java.util.List;

/**
 * The words of a category one at a time: picture, English and second-language titles; a tap on
 * the picture reads the word. A locked category asks to unlock instead.
 */
public class CategoryDetail extends DialogFragment {
    private CategoryModel categoryModel;
    private boolean isChangeLanguage;
    private IDismissCategoryDetailDialog dismissDelegate;
    private IFinishDictionaryActivity finishDelegate;
    private IShowUnlockLiteNewDialog unlockDelegate;
    /**
     * Position of the shown word. It starts at 0 and is kept across refresh, so an unlock returns
     * to the same word.
     */
    private int index;
    private View content, lock, prev, next;
    private ImageView picture;
    private TextView titleEnglish, titleSecond;
    private MediaPlayer player;

    public static CategoryDetail newInstance(Context context) {
        return new CategoryDetail();
    }

    public void setData(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
        this.isChangeLanguage = isChangeLanguage;
    }

    public void setDelegate(IDismissCategoryDetailDialog dismiss, IFinishDictionaryActivity finish, IShowUnlockLiteNewDialog unlock) {
        dismissDelegate = dismiss;
        finishDelegate = finish;
        unlockDelegate = unlock;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_category_detail, container, false);
        content = view.findViewById(R.id.dict_content);
        lock = view.findViewById(R.id.dict_lock);
        prev = view.findViewById(R.id.dict_prev);
        next = view.findViewById(R.id.dict_next);
        picture = view.findViewById(R.id.dict_picture);
        titleEnglish = view.findViewById(R.id.dict_title_english);
        titleSecond = view.findViewById(R.id.dict_title_second);
        // Close and home only report isChangeLanguage. Removing the dialog is left to the
        // delegates.
        view.findViewById(R.id.dict_close).setOnClickListener(v -> dismissDelegate.onDismissCategoryDetailDialog(isChangeLanguage));
        view.findViewById(R.id.dict_home).setOnClickListener(v -> finishDelegate.onClickGoToHome(isChangeLanguage));
        // Steps past either end are ignored by the range check in showWord.
        prev.setOnClickListener(v -> showWord(index - 1));
        next.setOnClickListener(v -> showWord(index + 1));
        picture.setOnClickListener(v -> playWord());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
        // The view is filled in first, with the lock panel showing for a locked category, and then
        // the unlock prompt is requested.
        if (categoryModel.isLocked()) {
            unlockDelegate.showUnlockLiteFromCategoryDetail();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or an outside tap is reported the same way as the close button.
        dismissDelegate.onDismissCategoryDetailDialog(isChangeLanguage);
    }

    @Override
    public void onDestroyView() {
        // The sound is released before the views go, so it doesn't outlive the dialog.
        stopSound();
        super.onDestroyView();
    }

    // re-reads the lock (premium may have changed) and shows the current word
    public void updateDetailCategoryAdapter() {
        // Without a view, the fields set in onCreateView would not be usable, so nothing is
        // refreshed.
        if (getView() != null) {
            refresh();
        }
    }

    private void refresh() {
        boolean locked = categoryModel.isLocked();
        content.setVisibility(locked ? View.GONE : View.VISIBLE);
        lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        if (!locked) {
            showWord(index);
        }
    }

    private void showWord(int position) {
        List<ImageCategoryModel> words = categoryModel.getImageCategoryModels();
        // Out-of-range positions return before anything changes, so a tap past either end, or on
        // an empty word list, leaves the current word and sound alone.
        if (position < 0 || position >= words.size()) {
            return;
        }
        // Any sound of the previous word is stopped before the index moves.
        stopSound();
        index = position;
        // INVISIBLE keeps each arrow's space, so the layout doesn't shift at the first or last
        // word.
        prev.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(position < words.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        ImageCategoryModel word = words.get(position);
        int language = Utils.getSharedPreferences(requireContext()).getInt("smartkid_language", 0);
        // The word's data is loaded at half the screen size before its bitmap and titles are read
        // below.
        Utils.loadWord(requireContext(), categoryModel, word, language, Global.screenWidth / 2, Global.screenHeight / 2);
        if (word.getBitmap() != null) {
            picture.setImageBitmap(word.getBitmap());
        } else {
            picture.setImageResource(R.drawable.dict_no_picture);
        }
        titleEnglish.setText(word.getTitleEnglish());
        // for English the second list is the English one again
        boolean second = word.getTitleSecond() != null && !word.getTitleSecond().equals(word.getTitleEnglish());
        titleSecond.setText(second ? word.getTitleSecond() : null);
    }

    // the first sound, then the second one
    private void playWord() {
        List<ImageCategoryModel> words = categoryModel.getImageCategoryModels();
        // On an empty word list index is 0 and 0 >= 0, so nothing plays.
        if (index >= words.size()) {
            return;
        }
        stopSound();
        // The application context is captured for the callback that starts the second sound later.
        final Context context = requireContext().getApplicationContext();
        final byte[] first = words.get(index).getFirstSound();
        final byte[] second = words.get(index).getSecondSound();
        // Cases: with no first sound, only the second is played. With both, the second is started
        // by the callback passed with the first and replaces player, so stopSound can still
        // release it. With only a first, no callback is passed.
        if (first == null) {
            player = Utils.playSound(context, second, null);
        } else {
            player = Utils.playSound(context, first, second == null ? null : mp -> player = Utils.playSound(context, second, null));
        }
    }

    /**
     * Release errors are swallowed and the field is cleared, so repeated calls do nothing.
     */
    private void stopSound() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }
}
