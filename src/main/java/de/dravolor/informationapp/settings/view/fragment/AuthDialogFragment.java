package de.dravolor.informationapp.settings.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.platform.Module;
import de.dravolor.informationapp.settings.model.platform.Platform;

/**
 * Dialog mit einer Eingabezeile für Benutzername und Passwort.
 */
public class AuthDialogFragment extends AppCompatDialogFragment {

    /** Implementiert diese Schnittstelle mit der aufrufenden Activity/Fragment. */
    @SuppressWarnings("AbstractClassWithOnlyOneDirectInheritor")
    public interface AuthDialogListener {

        /**
         * Wichtig bei automatischem Vervollständigen der Benutzernameneingabe
         *
         * @return  Array von Benutzernamen, die im Autovervollständigungsdrop-down angezeigt werden
         */
        @NonNull
        String[] onGettingAutoCompleteUsernames();

        /**
         * Dient der Ermittlung des aktuellen Login-Statuses des übergebenen Moduls.
         * Ist zum Beispiel nötig, um die {@link AutoCompleteTextView} der aktuellen Nutzerrolle anpassen zu können.
         *
         * @param pPlatformName Entsprechende Plattform aus der das aktuelle Login-Status ermittelt werden soll
         * @param pLayout       Übergibt dir das entsprechende Layout
         */
        void onDeterminingLoginState(CoordinatorLayout pLayout, Platform.Name pPlatformName);

        /**
         * Listener für das Logout des hier aufgelisteten Moduls.
         *
         * @param pPlatformName Entsprechende Plattform, für die das Logout stattfinden soll
         */
        void onLogoutButtonClicked(Platform.Name pPlatformName);

        /**
         * Listener für den Login-Button im {@link AuthDialogFragment}.
         *
         * @param pPlatformName Entsprechende Plattform, für die das Login stattfinden soll
         */
        void onLoginButtonClicked(Platform.Name pPlatformName);

        /** Listener für den Cancel-Button im {@link AuthDialogFragment}. */
        void onCancelButtonClicked();

        /**
         * Initialisiert den {@link ArrayAdapter} für den AWC-Spinner mit Modulen.
         *
         * @return  Resultierender {@link ArrayAdapter}
         */
        @NonNull
        ArrayAdapter<Module> onCreatingModuleAdapter();
    }

    /** Instanz dieses Dialogs. */
    private static AuthDialogFragment sInstance;

    /** Hilfsvariable speichert die Titelzeile. */
    private String mHeaderText;

    /** Hilfsvariable speichert die Beschreibungszeile. */
    private String mDescriptionText;

    /** Hilfsvariable speichert den Plattformnamen. */
    private Platform.Name mPlatformName;

    /** Hilfsvariable speichert den Login-State des Moduls. */
    private boolean mLoggedIn;

    /** {@link AuthDialogListener} erwartet für die entsprechenden Event-Handler. */
    private AuthDialogListener mListener;

    /**
     * Erstellt ein neues Objekt dieser Klasse gemäß des Singleton-Design-Pattern und übergibt alle wichtigen Argumente an diese.
     *
     * @param pHeaderText           {@link String}, der in der Titelzeile steht
     * @param pDescriptionText      {@link String}, der in der Beschreibungszeile steht
     * @param pPlatformName         Name der Plattform
     * @param pLoggedIn             Login-State des Moduls
     * @return                      Resultierendes {@link AuthDialogFragment}-Objekt
     */
    public static AuthDialogFragment newInstance(String pHeaderText, String pDescriptionText, Platform.Name pPlatformName, boolean pLoggedIn) {
        // Every call returns the same fragment object and only replaces its arguments. Arguments
        // are read in onCreate, so new values take effect only when that instance is created
        // again.
        if (sInstance == null) {
            sInstance = new AuthDialogFragment();
        }

        // These keys must match the ones read in onCreate.
        Bundle bundle = new Bundle();
        bundle.putString("header", pHeaderText);
        bundle.putString("description", pDescriptionText);
        bundle.putSerializable("platform", pPlatformName);
        bundle.putBoolean("loggedin", pLoggedIn);

        sInstance.setArguments(bundle);
        return sInstance;
    }

    @Override
    public void onAttach(Context pContext) {
        super.onAttach(pContext);

        // The host Activity itself must implement AuthDialogListener; a hosting Fragment is not
        // considered. Otherwise attaching fails with a ClassCastException that names the context.
        try {
            mListener = (AuthDialogListener) pContext;
        } catch (ClassCastException e) {
            throw new ClassCastException(pContext + " must implement AuthDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer references the Activity after detaching. The click
        // handlers below expect it to be set while the dialog is shown.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        // Without arguments every field keeps its default: null texts, no platform, logged out.
        if (getArguments() != null) {
            mHeaderText         = getArguments().getString("header");
            mDescriptionText    = getArguments().getString("description");
            mPlatformName       = (Platform.Name) getArguments().get("platform");
            mLoggedIn           = getArguments().getBoolean("loggedin");
        }
    }

    @Override
    public void onStart() {
        // getDialog() is null when not shown as a dialog. The style is set before super.onStart()
        // shows the dialog, so it applies to the opening animation.
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
        }

        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle pSavedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated without a parent because AlertDialog receives the view through setView. The
        // controls are filled in afterwards on this same view tree.
        CoordinatorLayout layout = (CoordinatorLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_authdialog, null);

        builder.setView(layout);

        createGeneralControls(layout);

        // Only the logged-out state gets input controls. When logged in, the dialog offers just
        // logout and cancel.
        if (!mLoggedIn) {
            createLoginControls(layout);
        }

        return builder.create();
    }

    /**
     * Baut das Grundgerüst für alle Plattformen.
     *
     * @param pLayout     Root-Layout für den Dialog
     */
    private void createGeneralControls(final CoordinatorLayout pLayout) {
        TextView headerTextView = pLayout.findViewById(R.id.header_textview);
        headerTextView.setText(mHeaderText);

        TextView descriptionTextView = pLayout.findViewById(R.id.description_textview);
        descriptionTextView.setText(mDescriptionText);

        Button cancelButton = pLayout.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                mListener.onCancelButtonClicked();
            }
        });

        Button confirmButton = pLayout.findViewById(R.id.confirm_button);
        // Label and action both depend on mLoggedIn, which is fixed for the lifetime of this
        // dialog, so they always agree.
        confirmButton.setText(mLoggedIn ? R.string.logout : R.string.login);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                if (mLoggedIn) {
                    mListener.onLogoutButtonClicked(mPlatformName);
                } else {
                    mListener.onLoginButtonClicked(mPlatformName);
                }
            }
        });
    }

    /**
     * Erstellt die für das Einloggen notwendigen UI-Elemente.
     *
     * @param pLayout   Root-Layout für den Dialog
     */
    private void createLoginControls(CoordinatorLayout pLayout) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayoutCompat buttonBar = pLayout.findViewById(R.id.authDialogLinearLayout);
        // Inflated with buttonBar for its layout params but not attached, so addView can place it
        // at a fixed position. Index 1 puts it after the first child.
        LinearLayoutCompat editText = (LinearLayoutCompat) inflater.inflate(R.layout.layout_settings_edittext, buttonBar, false);
        buttonBar.addView(editText, 1);

        // The listener must return a non-null array. An empty array just means no suggestions.
        String[] autoCompleteArray = mListener.onGettingAutoCompleteUsernames();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, autoCompleteArray);
        // Looked up after addView, so views from the inserted layout are found as well.
        AutoCompleteTextView autoCompleteTextView = pLayout.findViewById(R.id.username_field);
        autoCompleteTextView.setAdapter(arrayAdapter);

        // Platforms without a case here get only the inserted input layout.
        switch (mPlatformName) {
            case VPIS:
                RadioGroup radioGroup = (RadioGroup) inflater.inflate(R.layout.layout_settings_radiogroup_vpis, buttonBar, false);
                // Index 2 puts the radio group directly after the input layout inserted at index
                // 1.
                buttonBar.addView(radioGroup, 2);
                break;

            case AWC:
                AppCompatSpinner spinner = (AppCompatSpinner) inflater.inflate(R.layout.layout_settings_spinner_awc, buttonBar, false);
                final ArrayAdapter<Module> moduleAdapter = mListener.onCreatingModuleAdapter();
                spinner.setAdapter(moduleAdapter);
                // Index 1 puts the spinner before the input layout, which moves to index 2.
                buttonBar.addView(spinner, 1);
                break;
        }

        // Runs last so the listener finds every inserted control in pLayout.
        mListener.onDeterminingLoginState(pLayout, mPlatformName);
    }
}
