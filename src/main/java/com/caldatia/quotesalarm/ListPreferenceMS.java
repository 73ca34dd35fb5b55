/*
 * List preference whose dialog window gets the preferenceDialogBackground color once shown.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ListPreferenceMS extends ListPreference {

    public ListPreferenceMS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        // The window exists only after super.showDialog has created the dialog, so the background
        // is set afterwards.
        this.getDialog().getWindow().setBackgroundDrawableResource(R.color.preferenceDialogBackground);
    }
}
