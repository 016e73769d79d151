// Stand-in for the confetti library's end-of-animation callback.
package com.github.jinatonic.confetti.confetto;

public interface IFinishConfettiAnimation {
    void onFinishConfettiAnimator();
}
