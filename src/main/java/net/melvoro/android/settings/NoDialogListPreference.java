package net.melvoro.android.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;

/**
 * Compared to default implementation, NoDialogListPreference doesn't display the
 * dialog.
 *
 * @see android.preference.ListPreference
 */
public class NoDialogListPreference extends ListPreference
{
    /**
     * Only a Context constructor exists, so this preference cannot be inflated from XML and must
     * be created in code.
     */
    public NoDialogListPreference(Context context) {
        super(context);
    }


    /**
     * Empty method : we do not want to show the dialog !
     */
    @Override
    protected void showDialog(Bundle state)
    {
        // Nothing
    }
}
