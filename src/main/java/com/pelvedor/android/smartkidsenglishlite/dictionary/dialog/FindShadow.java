/*
 * Runs a shadow-matching game. It collects each picture in the unzip folder that has a matching
 * shadow file beside it, sorts the names, and shows the picture at current with up to as many
 * shadows as there are option views. A right tap plays a sound and moves on, a wrong tap only
 * shows a message. For non-premium users the move past the third picture is replaced by the unlock
 * prompt. The picture's tag and each option's tag hold the base name, and a tap compares the two.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkidsenglishlite.R;
import com.pelvedor.android.smartkidsenglishlite.activity.MainActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IDismissFindShadowDialog;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkidsenglishlite.dictionary.interfaces.IShowUnlockLiteDialogFindShadow;
import com.pelvedor.android.smartkidsenglishlite.utils.Global;
import com.pelvedor.android.smartkidsenglishlite.utils.Utils;
import com.somestudio.ppclinkads.AppDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * One picture and three shadows, one right. The picture's and each shadow's tag hold the picture name.
 * A non-premium user may play the first three pictures only.
 */
public class FindShadow extends DialogFragment implements View.OnClickListener {
    /**
     * The count of pictures a non-premium user may play, covering indexes 0 to 2.
     */
    private static final int FREE_PICTURES = 3;
    private static final String SHADOW = "_shadow.png";

    private boolean isChangeLanguage;
    private IDismissFindShadowDialog dismissDelegate;
    private IFinishDictionaryActivity finishDelegate;
    private IShowUnlockLiteDialogFindShadow unlockDelegate;

    /**
     * Base names without ".png", kept in sorted order.
     */
    private final ArrayList<String> names = new ArrayList<>();
    /**
     * Index into names of the picture on screen.
     */
    private int current;
    private ImageView picture;
    private ViewGroup options;
    private TextView message;

    public static FindShadow newInstance(Context context) {
        return new FindShadow();
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
        this.isChangeLanguage = isChangeLanguage;
    }

    public void setDelegate(IDismissFindShadowDialog dismiss, IFinishDictionaryActivity finish, IShowUnlockLiteDialogFindShadow unlock) {
        dismissDelegate = dismiss;
        finishDelegate = finish;
        unlockDelegate = unlock;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shadow, container, false);
        picture = view.findViewById(R.id.shadow_picture);
        options = view.findViewById(R.id.shadow_options);
        message = view.findViewById(R.id.shadow_message);
        View home = view.findViewById(R.id.shadow_home);
        view.findViewById(R.id.shadow_close).setOnClickListener(v -> dismissDelegate.onDismissFindShadowDialog(isChangeLanguage));
        home.setOnClickListener(v -> finishDelegate.onClickGoToHome(isChangeLanguage));
        // a picture counts only with its shadow beside it
        String[] files = new File(Global.unzipFindShadowLocation).list();
        if (files != null) {
            for (String file : files) {
                // Example: "cat.png" gives "cat", which counts only when "cat_shadow.png" exists.
                // "cat_shadow.png" itself is skipped by the check below.
                String name = file.replace(".png", "");
                if (file.endsWith(".png") && !file.endsWith(SHADOW) && new File(Global.unzipFindShadowLocation + name + SHADOW).exists()) {
                    names.add(name);
                }
            }
        }
        // With no pictures only the message stays visible. No option listener is set and no play
        // is counted.
        if (names.isEmpty()) {
            message.setText(R.string.shadow_missing);
            picture.setVisibility(View.GONE);
            options.setVisibility(View.GONE);
            home.setVisibility(View.GONE);
            return view;
        }
        // Sorting fixes the play order, so the free pictures are the first three names
        // alphabetically.
        Collections.sort(names);
        // A play is counted only when there is something to play.
        Utils.countPlay(requireContext(), "quota_play_FindShadow");
        for (int i = 0; i < options.getChildCount(); i++) {
            options.getChildAt(i).setOnClickListener(this);
        }
        showPicture();
        return view;
    }

    // the right shadow and up to two others, in random places
    private void showPicture() {
        String name = names.get(current);
        picture.setTag(name);
        picture.setImageBitmap(BitmapFactory.decodeFile(Global.unzipFindShadowLocation + name + ".png"));
        ArrayList<String> others = new ArrayList<>(names);
        others.remove(name);
        Collections.shuffle(others);
        // With options for three shadows and names [a, b, c, d] on picture a, two of the shuffled
        // others are taken, e.g. [d, b], and then a is added. With a single name only a's shadow
        // shows, and the min keeps subList in range.
        ArrayList<String> choices = new ArrayList<>(others.subList(0, Math.min(options.getChildCount() - 1, others.size())));
        choices.add(name);
        // The second shuffle moves the right shadow off the last place.
        Collections.shuffle(choices);
        for (int i = 0; i < options.getChildCount(); i++) {
            ImageView option = (ImageView) options.getChildAt(i);
            // Option views beyond the choices are hidden.
            option.setVisibility(i < choices.size() ? View.VISIBLE : View.GONE);
            if (i < choices.size()) {
                option.setTag(choices.get(i));
                option.setImageBitmap(BitmapFactory.decodeFile(Global.unzipFindShadowLocation + choices.get(i) + SHADOW));
            }
        }
    }

    @Override
    public void onClick(View option) {
        // Tags are base names, so equality means the right shadow was tapped.
        if (!option.getTag().equals(picture.getTag())) {
            message.setText(R.string.shadow_wrong);
            return;
        }
        ((MainActivity) requireActivity()).playSoundFindShadowShowUp();
        message.setText(R.string.shadow_ask);
        // Example: on current 2 (the third picture), 3 >= 3, so a non-premium user gets the unlock
        // prompt and the same picture stays. On current 0 or 1 the game moves on.
        if (current + 1 >= FREE_PICTURES && !AppDataManager.getInstance().isPremiumUser) {
            unlockDelegate.onShowUnlockLiteFindShadow();
            return;
        }
        // After the last picture the game wraps to the first.
        current = (current + 1) % names.size();
        showPicture();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        dismissDelegate.onDismissFindShadowDialog(isChangeLanguage);
    }
}
