/*
 * Adapts a list of modules to a spinner: ArrayAdapter inflates or reuses each row view, then the
 * row's text is replaced with the module's name, both in the closed spinner and in its drop-down
 * list.
 */
package de.dravolor.informationapp.settings.presenter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import de.dravolor.informationapp.settings.model.platform.Module;

/**
 * Shows the AWC modules by name in the auth dialog's spinner.
 */
public class ModuleArrayAdapter extends ArrayAdapter<Module> {

    public ModuleArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Module> modules) {
        super(context, resource, modules);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return showName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return showName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Assumes the row layout's root is a TextView; the name set here overwrites the text that
     * ArrayAdapter had already filled in from toString.
     */
    private View showName(int position, View view) {
        ((TextView) view).setText(getItem(position).getName());
        return view;
    }
}
