// Stand-in for Helpshift's CSATView (Helpshift support SDK, served only in a far older version):
// the satisfaction-rating row of a conversation footer, told who hears about its rating.
package com.helpshift.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CSATView extends LinearLayout {
    private CSATListener listener;

    public CSATView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCSATListener(CSATListener listener) {
        this.listener = listener;
    }

    public interface CSATListener {
    }
}
