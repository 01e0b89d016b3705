// Stand-in for BottomBar 2.x (com.roughike:bottom-bar, served by no registry): called when the selected tab is selected again.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabReselectListener {
    void onTabReSelected(@IdRes int tabId);
}
