// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Set up a custom picker layout (TimePickerBuilder.setLayoutRes). */
public interface CustomListener {
    void customLayout(View v);
}
