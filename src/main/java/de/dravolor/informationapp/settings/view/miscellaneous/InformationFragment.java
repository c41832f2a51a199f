package de.dravolor.informationapp.settings.view.miscellaneous;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.DeviceInformation;
import de.dravolor.informationapp.util.DateTimeFormatter;
import de.dravolor.informationapp.util.Helper;

/**
 * Information regarding the app including credits and copyright.
 */
public class InformationFragment extends Fragment {

    /**
     * These fields are package-private so that the binding class in the same package can assign
     * and clear them.
     */
    @BindView(R.id.textview_information_version)
    AppCompatTextView version;
    @BindView(R.id.textview_information_copyright)
    AppCompatTextView copyright;
    @BindView(R.id.textview_information_credit_butterknife)
    AppCompatTextView creditButterknife;
    @BindView(R.id.textview_information_credit_jsoup)
    AppCompatTextView creditJsoup;
    @BindView(R.id.textview_information_credit_mdi)
    AppCompatTextView creditMdi;

    private NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the view from xml layout file
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        // This must run before setVersion and makeLinksClickable, which use these fields.
        ButterKnife.bind(this, view);
        Helper.changeTitle(getActivity(), R.string.title_information);
        navController =
                Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);

        // Back pressed handling
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navController.navigateUp();
            }
        });

        setVersion();
        makeLinksClickable();

        return view;
    }

    private void setVersion() {
        // Builds text of the form "Version <app version>_<formatted time>". The time is always the
        // same fixed millisecond value, not the current time.
        String version = "Version " + DeviceInformation.getApplicationVersion(getContext()) + "_" +
                DateTimeFormatter.getTimestampFormatted(1557994184461L);
        this.version.setText(version);
    }

    private void makeLinksClickable() {
        // To make the links clickable
        copyright.setMovementMethod(LinkMovementMethod.getInstance());
        creditButterknife.setMovementMethod(LinkMovementMethod.getInstance());
        creditJsoup.setMovementMethod(LinkMovementMethod.getInstance());
        creditMdi.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
