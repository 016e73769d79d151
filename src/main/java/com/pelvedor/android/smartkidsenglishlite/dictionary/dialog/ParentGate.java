/*
 * Fills the parents' gate view with a random sum of two numbers from 2 to 9 and three answer
 * buttons, then reports through the listener whether the tapped answer equals the sum. Nothing is
 * kept between calls, so each show draws a new question and replaces the buttons' click listeners.
 */
package com.pelvedor.android.smartkidsenglishlite.dictionary.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvedor.android.smartkidsenglishlite.R;

import java.util.Random;

/**
 * The parents' gate shared by the settings and unlock dialogs: a random sum and three answers,
 * one right (layout item_setting_gate).
 */
final class ParentGate {
    interface Listener {
        void onGateAnswer(boolean isRight);
    }

    private static final int[] ANSWER_IDS = {R.id.setting_gate_answer_1, R.id.setting_gate_answer_2, R.id.setting_gate_answer_3};

    private ParentGate() {
    }

    static void show(View gate, boolean isVietnamese, final Listener listener) {
        Random random = new Random();
        int a = 2 + random.nextInt(8);
        int b = 2 + random.nextInt(8);
        final int sum = a + b;
        int right = random.nextInt(3);
        int step = 1 + random.nextInt(2);
        ((TextView) gate.findViewById(R.id.setting_gate_title))
                .setText(isVietnamese ? R.string.setting_gate_title_vn : R.string.setting_gate_title_en);
        ((TextView) gate.findViewById(R.id.setting_gate_question)).setText(a + " + " + b + " = ?");
        for (int i = 0; i < ANSWER_IDS.length; i++) {
            // The answers step evenly from the sum, which sits at slot right, so all three differ;
            // e.g. sum 9, right 1, step 2 gives 7, 9, 11, and the lowest possible value is 4 - 2*2
            // = 0.
            final int value = sum + (i - right) * step;
            Button answer = gate.findViewById(ANSWER_IDS[i]);
            answer.setText(String.valueOf(value));
            // Each button compares its own value with the sum, so every tap reports, including a
            // wrong one.
            answer.setOnClickListener(v -> listener.onGateAnswer(value == sum));
        }
        gate.setVisibility(View.VISIBLE);
    }
}
