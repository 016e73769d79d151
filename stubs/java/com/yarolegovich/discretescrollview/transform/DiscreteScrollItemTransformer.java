// Stand-in for the DiscreteScrollView library's item transformer: position 0 is the centred item.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
