// Stand-in for the confetti library's CommonConfetti: an explosion flies one ImageView per
// drawable out of (x, y), removes them after the duration, then tells the listener.
package com.github.jinatonic.confetti;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;

import java.util.ArrayList;
import java.util.List;

public class CommonConfetti {
    private final int duration;
    private final IFinishConfettiAnimation listener;
    private final ViewGroup container;
    private final int x;
    private final int y;
    private final int[] drawables;

    private CommonConfetti(int duration, IFinishConfettiAnimation listener, ViewGroup container,
                           int x, int y, int[] drawables) {
        this.duration = duration;
        this.listener = listener;
        this.container = container;
        this.x = x;
        this.y = y;
        this.drawables = drawables;
    }

    /** The last flag is not used by the stand-in. */
    public static CommonConfetti explosion(int duration, IFinishConfettiAnimation listener, ViewGroup container,
                                           int x, int y, int[] drawables, boolean flag) {
        return new CommonConfetti(duration, listener, container, x, y, drawables);
    }

    public void oneShot() {
        final List<ImageView> views = new ArrayList<>();
        float distance = Math.max(container.getWidth(), container.getHeight()) / 2f + 100f;
        for (int i = 0; i < drawables.length; i++) {
            ImageView view = new ImageView(container.getContext());
            view.setImageResource(drawables[i]);
            view.setX(x);
            view.setY(y);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            double angle = 2 * Math.PI * i / drawables.length;
            view.animate().translationXBy((float) (Math.cos(angle) * distance))
                    .translationYBy((float) (Math.sin(angle) * distance))
                    .alpha(0f).setDuration(duration).start();
            views.add(view);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (ImageView view : views) {
                view.animate().cancel();
                container.removeView(view);
            }
            if (listener != null) {
                listener.onFinishConfettiAnimator();
            }
        }, duration);
    }
}
