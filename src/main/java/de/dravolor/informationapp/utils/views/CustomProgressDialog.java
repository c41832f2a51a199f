package de.dravolor.informationapp.utils.views;

import android.app.ProgressDialog;
import android.content.Context;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.utils.formatter.StringFormatter;

import static de.dravolor.informationapp.utils.constants.Punctuation.PERIOD;

/**
 * Class, which extends ProgressDialog to give the dialogue a custom look.
 */

public class CustomProgressDialog extends ProgressDialog {
    /**
     * Constructor, which creates a CustomProgressDialog, using a context.
     *
     * @param context The context of the current activity.
     */
    public CustomProgressDialog(Context context) {
        super(context);

        // Setup runs in the constructor, so every instance has the same message and spinner before
        // a caller shows it.
        setup();
    }

    /**
     * Method, which sets up the ProgressDialog.
     */
    private void setup() {
        // The message is the localized text followed by a period.
        setMessage(StringFormatter.create(getContext().getString(R.string.processTakesSomeTime), PERIOD));
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
}
