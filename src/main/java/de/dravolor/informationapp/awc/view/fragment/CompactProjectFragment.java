package de.dravolor.informationapp.awc.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.awc.model.project.Project;
import de.dravolor.informationapp.awc.presenter.CompactProjectAdapter;
import de.dravolor.informationapp.utils.views.Divider;

/**
 * A fragment representing an overview list of all projects.
 */
public class CompactProjectFragment extends Fragment
{
    private CompactProjectListener mListener;

    public CompactProjectFragment() {}

    public static CompactProjectFragment newInstance()
    {
        return new CompactProjectFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // The hosting activity must implement CompactProjectListener. Otherwise attaching
            // fails with a ClassCastException that names the context.
            mListener = (CompactProjectListener) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context + " must implement CompactProjectListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_compactproject, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.compactProject_recyclerView);
        // The RecyclerView's own size does not depend on how many projects the adapter holds.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new Divider(recyclerView.getContext(), layoutManager.getOrientation()));

        // The adapter comes from the host, so this relies on mListener being set, which holds only
        // between onAttach and onDetach.
        CompactProjectAdapter adapter = mListener.onCreatingProjectAdapter();
        adapter.setOnProjectClickListener(new CompactProjectAdapter.ProjectClickListener()
        {
            @Override
            public void onProjectClick(Project  project)
            {
                // Only the project's id is passed on to the host, not the Project itself.
                mListener.onSelectProject(project.getId());
            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Dropped so the fragment keeps no reference to a detached activity. Any listener call
        // after this would fail on null.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface CompactProjectListener
    {
        /**
         * Creates a new adapter which is populated with projects.
         *
         * @return an adapter populated with projects
         */
        CompactProjectAdapter onCreatingProjectAdapter();

        void onSelectProject(String id);
    }
}
