package de.dravolor.informationapp.onboarding.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.dravolor.informationapp.R;

/**
 * A custom {@link Fragment} used for the onboarding
 * and symbolizes the service's goal with an animated logo.
 */
public class WelcomeFragment extends Fragment {

    // -------------------------------------------------------------
    // Overrides
    // -------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate customized layout for this fragment
        View view = inflater.inflate(R.layout.fragment_onboarding_welcome, container, false);

        // Initiate Views
        RelativeLayout welcomeRelativeLayout = view.findViewById(R.id.welcomeImageLayout);
        // findViewById returns null when an id is missing from the layout, and each variable
        // assumes that view type. A mismatch fails here or at startAnimation below.
        ImageView welcomeVpisImageView = view.findViewById(R.id.welcomeVpisImageView);
        ImageView welcomeAwcImageView = view.findViewById(R.id.welcomeAwcImageView);
        ImageView welcomeCanteenImageView = view.findViewById(R.id.welcomeCanteenImageView);
        ImageView welcomeRoomImageView = view.findViewById(R.id.welcomeRoomImageView);

        // Initiate Animations
        Animation rotateLogo = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_welcome);
        // getContext() is non-null here because onCreateView runs only while the fragment is
        // attached.
        Animation translateFromTopLeft = AnimationUtils.loadAnimation(getContext(), R.anim.translate_from_top_left);
        Animation translateFromBottomLeft = AnimationUtils.loadAnimation(getContext(), R.anim.translate_from_bottom_left);
        Animation translateFromTopRight = AnimationUtils.loadAnimation(getContext(), R.anim.translate_from_top_right);
        Animation translateFromBottomRight = AnimationUtils.loadAnimation(getContext(), R.anim.translate_from_bottom_right);

        // Start every Animation for each View
        welcomeRelativeLayout.startAnimation(rotateLogo);
        // Each image gets its own Animation instance, so their timings stay independent. The
        // pairing is Vpis top left, Canteen bottom left, Awc top right and Room bottom right.
        welcomeVpisImageView.startAnimation(translateFromTopLeft);
        welcomeCanteenImageView.startAnimation(translateFromBottomLeft);
        welcomeAwcImageView.startAnimation(translateFromTopRight);
        welcomeRoomImageView.startAnimation(translateFromBottomRight);

        // Inflated with attachToRoot false, so the view has no parent yet and the fragment adds it
        // to the container itself.
        return view;
    }
}
