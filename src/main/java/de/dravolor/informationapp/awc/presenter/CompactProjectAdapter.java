/*
 * Feeds the project list to a RecyclerView, one row per project showing its title and one line for
 * each appointment date. onCreateViewHolder inflates the row layout and keeps the inflater in a
 * field; onBindViewHolder reuses it to fill the dates, so binding depends on a holder having been
 * created first, which RecyclerView does. Clicks on a row are passed to the ProjectClickListener
 * set through setOnProjectClickListener, together with that row's project.
 */
package de.dravolor.informationapp.awc.presenter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.awc.model.project.Appointment;
import de.dravolor.informationapp.awc.model.project.Project;

import java.util.List;

/**
 * Class creating Holders for the compact projects to be displayed
 */
public class CompactProjectAdapter extends RecyclerView.Adapter<CompactProjectAdapter.ProjectViewHolder> {
    private List<Project> mProjects;
    /**
     * Set in onCreateViewHolder and read in setupDatesLinearLayout.
     */
    private LayoutInflater mInflater;
    /**
     * Captured by each row when it is bound, so it should be set before the list binds its rows;
     * rows bound earlier keep the previous value until they are bound again.
     */
    private ProjectClickListener mProjectClickListener;

    CompactProjectAdapter(List<Project> projects) {
        mProjects = projects;
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(parent.getContext());
        View itemView = mInflater.inflate(R.layout.item_compactproject, parent, false);
        return new ProjectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        // The click handler is attached before the texts are filled, and a holder reused for
        // another position gets a handler for its new project.
        holder.bind(mProjects.get(position), mProjectClickListener);
        setupTitleTextView(holder, mProjects.get(position).getTitle());
        setupDatesLinearLayout(holder, mProjects.get(position).getAppointments());
    }

    private void setupTitleTextView(ProjectViewHolder holder, CharSequence title) {
        AppCompatTextView titleTv = holder.getTitleTextView();
        titleTv.setText(title);
    }

    /**
     * One TextView per appointment is added, holding only its date; for example, three
     * appointments give three date lines and none gives an empty layout.
     */
    private void setupDatesLinearLayout(ProjectViewHolder holder,
                                        List<Appointment> appointments) {
        LinearLayoutCompat linearLayout;
        // A recycled holder still carries the date views of the project it showed before, so they
        // are removed first; otherwise dates would pile up from project to project.
        if (holder.isRecyclable()) {
            holder.getDatesLinearLayout().removeAllViews();
        }
        linearLayout = holder.getDatesLinearLayout();

        for (int i = 0; i < appointments.size(); i++) {
            // Inflating with the layout as parent but without attaching gives the view that
            // parent's layout parameters, and addView then attaches it once.
            TextView textView =
                    (TextView) mInflater.inflate(R.layout.textview_info, linearLayout, false);
            textView.setText(appointments.get(i).getDate());
            linearLayout.addView(textView);
        }
    }

    @Override
    public int getItemCount() {
        return mProjects.size();
    }

    private void setupStateImageView(ProjectViewHolder holder, int state) {
        AppCompatImageView imageView = holder.getStateImageView();
        switch (state) {
            case 0:
                imageView.setImageResource(R.drawable.vector_unvalued_black);
                break;
            case 1:
                imageView.setImageResource(R.drawable.vector_accepted_black);
                break;
            case 2:
                imageView.setImageResource(R.drawable.vector_accepted_conditionally_black);
                break;
            case 3:
                imageView.setImageResource(R.drawable.vector_rejected_black);
                break;
        }
    }

    /**
     * Looks up the title and the dates layout once per item view, so binding does not search the
     * view tree again.
     */
    static class ProjectViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mTitleTextView; // Title
        private AppCompatImageView mImageView;
        private LinearLayoutCompat mDatesLinearLayout; // Dates of all appointments

        ProjectViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.title_textView);
            mDatesLinearLayout = itemView.findViewById(R.id.dates_linearLayout);
        }

        void bind(final Project project, final ProjectClickListener listener) {
            // Replaces any earlier click listener on the row view, so a reused holder reports only
            // the project it was bound to last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onProjectClick(project);
                }
            });
        }

        AppCompatTextView getTitleTextView() {
            return mTitleTextView;
        }

        LinearLayoutCompat getDatesLinearLayout() {
            return mDatesLinearLayout;
        }

        AppCompatImageView getStateImageView() {
            return mImageView;
        }
    }

    public interface ProjectClickListener {
        void onProjectClick(Project project);
    }

    public void setOnProjectClickListener(ProjectClickListener listener) {
        mProjectClickListener = listener;
    }
}
