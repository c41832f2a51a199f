package de.dravolor.informationapp.settings.view;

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

public class AboutFragment extends Fragment {

    @BindView(R.id.textview_about_version)
    AppCompatTextView version;
    @BindView(R.id.textview_about_copyright)
    AppCompatTextView copyright;
    @BindView(R.id.textview_about_credit_butterknife)
    AppCompatTextView creditButterknife;
    @BindView(R.id.textview_about_credit_jsoup)
    AppCompatTextView creditJsoup;
    @BindView(R.id.textview_about_credit_mdi)
    AppCompatTextView creditMdi;

    private NavController navController;

    public AboutFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Binding has to come before setVersion and makeLinksClickable, because both use the bound
        // fields and those stay null until this call.
        ButterKnife.bind(this, view);

        Helper.changeTitle(getActivity(), R.string.app_name);

        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);

        // The callback is tied to the view lifecycle owner, so it is removed when this view is
        // destroyed. Passing true enables it at once, so it takes back presses instead of the
        // default handling.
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

    /**
     * Builds "Version <name>_<formatted time>". The time comes from a fixed millisecond literal,
     * so that part is the same on every run and device; only the version name is read from the
     * installed app.
     */
    private void setVersion() {
        // Version name followed by the formatted build timestamp
        String versionText = "Version " + DeviceInformation.getApplicationVersion(getContext()) + "_" + DateTimeFormatter.getTimestampFormatted(1554282945811L);
        version.setText(versionText);
    }

    /**
     * LinkMovementMethod makes the link spans in these texts react to taps; without it the links
     * are shown but do nothing.
     */
    private void makeLinksClickable() {
        copyright.setMovementMethod(LinkMovementMethod.getInstance());
        creditButterknife.setMovementMethod(LinkMovementMethod.getInstance());
        creditJsoup.setMovementMethod(LinkMovementMethod.getInstance());
        creditMdi.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
