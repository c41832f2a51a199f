package de.dravolor.informationapp;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Diese Klasse nutzt die bestehende Snackbar von Android und erweitert sie um die
 * Möglichkeit mehr als eine Zeile Text ohne Abzuschneiden darzustellen.
 * Auch besteht die Möglichkeit einen Button mit Text zur Verfügung zustellen, um
 * dem User die Chance auf Interaktion zu geben.
 */
public final class CustomSnackbar {
    /**
     * Only static helpers, so instances are never created.
     */
    private CustomSnackbar() {}

    /**
     * Zeigt eine Snackbar mit dem als Parameter gegebenen Text, für eine lange Zeitdauer an.
     * @param view Ansicht die als Parent des Snackbars dient.
     * @param text CharSequence die einen Text beschreibt.
     */
    public static void showWithoutAction(View view, CharSequence text) {
        // The 0 action text is never used, because a null listener means no action button is
        // added.
        show(view, text, 0, null);
    }

    /**
     * Zeigt eine Snackbar mit dem als Parameter gegebenen Text und einem auslösbaren Event, für eine lange Zeitdauer an.
     * @param view Ansicht die als Parent des Snackbars dient.
     * @param text CharSequence die einen Text beschreibt.
     * @param actionText String-Ressourcen-ID des Textes, der dem Button als Aktion gegeben wird.
     * @param listener Zu implementierender Benutzerschnittstelle, um über die Click/Touch Events benachrichtigt zu werden.
     */
    public static void showWithAction(View view, CharSequence text, int actionText, View.OnClickListener listener) {
        show(view, text, actionText, listener);
    }

    /**
     * Zeigt das Snackbar an.
     * @param view Ansicht die als Parent des Snackbars dient.
     * @param text CharSequence die einen Text beschreibt.
     * @param actionText String-Ressourcen-ID des Textes, der dem Button als Aktion gegeben wird.
     * @param listener Zu implementierender Benutzerschnittstelle, um über die Click/Touch Events benachrichtigt zu werden.
     */
    private static void show(View view, CharSequence text, int actionText, View.OnClickListener listener) {
        // Does nothing when the view is null or not on screen. Max lines is then set to
        // Integer.MAX_VALUE so long text wraps instead of being cut off.
        if(view != null && view.isShown()) {
            // Anzeigedauer in Millisekunden
            Snackbar snackbar = Snackbar.make(view, text, 10000);
            ((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(Integer.MAX_VALUE);
            if(listener != null) {
                // The action text is only used here, so it must be a valid string resource
                // whenever a listener is given.
                snackbar.setAction(actionText, listener);
            }
            snackbar.show();
        }
    }
}
