package net.melvoro.android;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

/**
 * Wraps a context so its resources follow the app's UI language. The theme is the wrapped
 * context's own, with themeRes laid over it when given.
 */
public class LocaleHelper {

    public static ContextWrapper wrap(Context context) {
        return wrap(context, 0);
    }

    public static ContextWrapper wrap(Context context, int themeRes) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(CalJApp.getInstance().getLocale());
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeRes) {
            @Override
            protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
                // Without a theme of its own, the base theme copied in is kept as it is.
                if (themeRes != 0) super.onApplyThemeResource(theme, resid, first);
            }
        };
        wrapper.applyOverrideConfiguration(config);
        return wrapper;
    }
}
