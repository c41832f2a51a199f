/*
 * Builds a fragment that carries a project id in its arguments, inflates the detail layout and
 * hands the id together with the fresh view to the hosting activity, which fills it. The listener
 * is cast from the context in onAttach and cleared in onDetach, so onCreateView relies on running
 * between those two calls, as the fragment lifecycle orders them.
 */
package de.dravolor.informationapp.awc.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.dravolor.informationapp.R;

/**
 * Shows one project's cards (state, outline, background, students, appointments), which the
 * activity fills once the view exists.
 */
public class DetailedProjectFragment extends Fragment
{
    private static final String ARGUMENT_ID = "id";

    private DetailedProjectListener mListener;

    /**
     * The framework recreates fragments through this empty public constructor, so the id travels
     * in the arguments bundle instead of a constructor parameter.
     */
    public DetailedProjectFragment() {}

    public static DetailedProjectFragment newInstance(String id)
    {
        DetailedProjectFragment fragment = new DetailedProjectFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_ID, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            mListener = (DetailedProjectListener) context;
        }
        catch (ClassCastException e)
        {
            // A host that lacks the interface fails here at attach time, naming the context,
            // rather than later inside onCreateView.
            throw new ClassCastException(context + " must implement DetailedProjectListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_detailedproject, container, false);

        // Relies on the bundle that newInstance set; a fragment made with the bare constructor has
        // no arguments to read the id from.
        mListener.onShowDetailedProject(getArguments().getString(ARGUMENT_ID), view);

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        mListener = null;
    }

    /**
     * Implemented by the activity that fills the project's cards.
     */
    public interface DetailedProjectListener
    {
        void onShowDetailedProject(String id, View detailedProjectFragment);
    }
}
