// Stand-in for BottomBar 2.x (com.roughike:bottom-bar, served by no registry): a row of tabs read from the XML
// resource named by bb_tabXmlResource (<tab id="@+id/.." title=".." icon="@drawable/.."/>). The first tab starts
// selected and a new OnTabSelectListener hears it at once, as 2.x does; taps and selectTabWithId select a tab, and
// selecting the selected tab again goes to the OnTabReselectListener.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class BottomBar extends LinearLayout {
    private int selectedTabId = View.NO_ID;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only bb_tabXmlResource is read; the library's other BottomBar attributes, such as
        // colours and behaviour, are ignored, and with no tab resource the bar stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXmlResource = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        if (tabXmlResource != 0) addTabs(tabXmlResource);
    }

    private void addTabs(int tabXmlResource) {
        try (XmlResourceParser parser = getResources().getXml(tabXmlResource)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) continue;
                // Each tab is a plain TextView with its icon above the text, not the library's
                // BottomBarTab, so it has no active or inactive colouring.
                TextView tab = new TextView(getContext());
                tab.setId(parser.getAttributeResourceValue(null, "id", View.NO_ID));
                int title = parser.getAttributeResourceValue(null, "title", 0);
                tab.setText(title != 0 ? getResources().getText(title) : parser.getAttributeValue(null, "title"));
                tab.setCompoundDrawablesWithIntrinsicBounds(0, parser.getAttributeResourceValue(null, "icon", 0), 0, 0);
                tab.setGravity(Gravity.CENTER);
                tab.setOnClickListener(v -> selectTabWithId(v.getId()));
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bb_tabXmlResource is not a tab list", e);
        }
        if (getChildCount() > 0) {
            selectedTabId = getChildAt(0).getId();
            getChildAt(0).setSelected(true);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && selectedTabId != View.NO_ID) listener.onTabSelected(selectedTabId);
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    public void selectTabWithId(@IdRes int tabId) {
        if (tabId == selectedTabId) {
            if (onTabReselectListener != null) onTabReselectListener.onTabReSelected(tabId);
            return;
        }
        findViewById(selectedTabId).setSelected(false);
        findViewById(tabId).setSelected(true);
        selectedTabId = tabId;
        if (onTabSelectListener != null) onTabSelectListener.onTabSelected(tabId);
    }
}
