/*
 * Preference category header that renders its title in white; the three constructors pass straight
 * through to PreferenceCategory.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyPreferenceCategory extends PreferenceCategory {
    public MyPreferenceCategory(Context context) {
        super(context);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The cast requires the view built by PreferenceCategory to be a TextView itself; any
        // other root view throws ClassCastException here.
        TextView title = (TextView) super.onCreateView(parent);
        title.setTextColor(Color.WHITE);
        return title;
    }
}
