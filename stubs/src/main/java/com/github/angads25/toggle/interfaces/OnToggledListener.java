// Stand-in for the toggle-switch library com.github.angads25:toggle (not served here), for the
// build and tests: the listener a switch calls when it is toggled.
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
