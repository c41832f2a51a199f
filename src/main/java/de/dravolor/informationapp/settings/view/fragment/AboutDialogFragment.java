package de.dravolor.informationapp.settings.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.utils.DeviceInformation;
import de.dravolor.informationapp.util.DateTimeFormatter;
import de.dravolor.informationapp.utils.formatter.StringFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog mit Informationen über die App.
 */
public class AboutDialogFragment extends AppCompatDialogFragment {

    /**
     * Root view assigned in onCreateView; setVersion, setCopyright, setCredits and setButton look
     * up their views here and need it non-null.
     */
    private LinearLayoutCompat mLinearLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater pInflater, @Nullable ViewGroup pContainer, @Nullable Bundle pSavedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        mLinearLayout = (LinearLayoutCompat) pInflater.inflate(R.layout.fragment_aboutdialog, pContainer, false);

        // Each helper touches only its own views, so their mutual order is free, but all four must
        // come after the inflation above.
        setVersion();
        setCopyright();
        setCredits();
        setButton();

        return mLinearLayout;
    }

    /**
     * Ermittelt die Version der App und aktualisiert das entsprechende TextView im {@link AboutDialogFragment}-Layout.
     */
    private void setVersion() {
        // Fixed value, not read from the build or device at runtime; it is only formatted and
        // shown in brackets after the version.
        long timestamp = 1526999228800L;

        // Joins the version label, a space, the version name, a space and the formatted timestamp
        // in parentheses; if the package lookup fails, DeviceInformation supplies a bracketed
        // "unavailable" text instead of the name.
        String text = StringFormatter.create(getString(R.string.version), " ", DeviceInformation.getApplicationVersion(), " ", "(", DateTimeFormatter.getTimestampFormatted(timestamp), ")");
        TextView versionTextView = mLinearLayout.findViewById(R.id.version_textView);
        versionTextView.setText(text);
    }

    /**
     * Setzt den TextView-Inhalt, um einen Link in derselben öffnen zu können.
     */
    private void setCopyright() {
        TextView copyrightTextView = mLinearLayout.findViewById(R.id.copyright_textView);
        // Without LinkMovementMethod, links in the text are drawn but do not respond to taps.
        copyrightTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Setzt den TextView-Inhalt, um einen Link in derselben öffnen zu können.
     */
    private void setCredits() {
        // Capacity 6 matches the six credit views added below.
        List<TextView> tvs = new ArrayList<>(6);
        tvs.add(mLinearLayout.findViewById(R.id.creditBottomBar_textView));
        tvs.add(mLinearLayout.findViewById(R.id.creditCommonsIo_textView));
        tvs.add(mLinearLayout.findViewById(R.id.creditCouchbaseLite_textView));
        tvs.add(mLinearLayout.findViewById(R.id.creditJsoup_textView));
        tvs.add(mLinearLayout.findViewById(R.id.creditMaterialDesignIcons_textView));
        tvs.add(mLinearLayout.findViewById(R.id.creditPixabay_textView));

        for (TextView tv: tvs) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Initialisiert den Button-Click-Listener, der den Dialog schließen lässt.
     */
    private void setButton() {
        AppCompatButton appCompatButton = mLinearLayout.findViewById(R.id.close_button);
        appCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                // Closes the dialog and removes this fragment.
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle pSavedInstanceState) {
        Dialog dialog = super.onCreateDialog(pSavedInstanceState);
        // The title feature must be requested before content is set, which the dialog fragment
        // does only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        // getDialog is null when the fragment is not shown as a dialog.
        if (getDialog() != null) {
            // Set before super.onStart, which shows the dialog, so the animation applies to its
            // appearance.
            getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
        }

        super.onStart();
    }
}
