/*
 * Shows application information: a version line and several credit texts whose links respond to
 * taps. onCreateView inflates the layout, binds the annotated fields through ButterKnife, and then
 * fills them. The binding must come before setVersion and makeLinksClickable, because both methods
 * dereference the bound fields.
 */
package de.dravolor.informationapp.feature.settings.miscellaneous.view;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.util.DateTimeFormatter;
import de.dravolor.informationapp.util.DeviceInformation;
import de.dravolor.informationapp.util.Helper;

/** View for showing additional information */
public class InformationFragment extends Fragment {

    private NavController navController;

    /**
     * These fields are set by the generated binding during ButterKnife.bind and stay null until
     * then.
     */
    @BindView(R.id.textview_information_version) AppCompatTextView version;
    @BindView(R.id.textview_information_copyright) AppCompatTextView copyright;
    @BindView(R.id.textview_information_credit_butterknife) AppCompatTextView creditButterknife;
    @BindView(R.id.textview_information_credit_jsoup) AppCompatTextView creditJsoup;
    @BindView(R.id.textview_information_credit_mdi) AppCompatTextView creditMdi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        ButterKnife.bind(this, view);
        Helper.changeTitle(getActivity(), R.string.title_information);
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);

        setVersion();
        makeLinksClickable();

        return view;
    }

    private void setVersion() {

        // Builds "Version <app version> (<formatted timestamp>)" from a fixed epoch-millisecond
        // constant, so the date shown does not change at runtime. The suppression covers the
        // nullable result of getContext().
        @SuppressWarnings("ConstantConditions")
        String value = "Version " + DeviceInformation.getApplicationVersion(getContext())
                + " (" + DateTimeFormatter.getTimestampFormatted(1562236418421L) + ")";
        version.setText(value);
    }

    private void makeLinksClickable() {
        // LinkMovementMethod lets link spans in the text react to taps; without it they are drawn
        // but cannot be clicked.
        copyright.setMovementMethod(LinkMovementMethod.getInstance());
        creditButterknife.setMovementMethod(LinkMovementMethod.getInstance());
        creditJsoup.setMovementMethod(LinkMovementMethod.getInstance());
        creditMdi.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
