// Stand-in for BottomBar 2.x (com.roughike:bottom-bar, served by no registry): called when a tab is selected.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
