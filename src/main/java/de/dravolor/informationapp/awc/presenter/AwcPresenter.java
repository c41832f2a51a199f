/*
 * Connects the AWC screen to its model: it builds the project list adapter from the current
 * module's projects and fills the detailed project cards of the view for one selected project. All
 * widgets come from AwcView getters and inflaters, and each fill step appends new views to a card
 * rather than replacing what is there. The view must already hold the detailed fragment's root
 * view when filling starts, since the card getters search inside it.
 */
package de.dravolor.informationapp.awc.presenter;

import android.support.v7.widget.LinearLayoutCompat;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.awc.model.AwcModel;
import de.dravolor.informationapp.awc.model.project.Appointment;
import de.dravolor.informationapp.awc.model.project.Project;
import de.dravolor.informationapp.awc.model.project.Student;
import de.dravolor.informationapp.awc.view.AwcView;
import de.dravolor.informationapp.utils.App;

import java.text.MessageFormat;
import java.util.List;

public class AwcPresenter {

    private AwcView mView;
    private AwcModel mModel;

    public AwcPresenter(AwcView view) {
        mView = view;
        // The model is created here, not injected, so every presenter has its own AwcModel.
        mModel = new AwcModel();
        // With no user, the view is sent to the settings screen; otherwise the app bar shows the
        // module name.
        if (mModel.getUser() == null) {
            mView.startSettingsActivity();
        } else {
            mView.setAppBarTitle(mModel.getModuleName());
        }
    }

    public CompactProjectAdapter createProjectAdapter() {
        List<Project> projects = mModel.getAllProjectsFromCurrentModule();
        return new CompactProjectAdapter(projects);
    }

    /**
     * Expects the model to return a project for this id, because its title is read straight away.
     * Calling this twice for the same cards appends every row a second time.
     */
    public void fillDetailedProjectCards(String id) {
        Project myProject = mModel.getProjectById(id);
        mView.setAppBarTitleDirectly(myProject.getTitle());

        setAppointments(myProject);
        setStudents(myProject);

        setOutline(myProject.getOutline());
        setBackground(myProject.getBackground());
    }

    /**
     * Adds one table row per appointment in list order; an empty list leaves the appointments card
     * untouched.
     */
    private void setAppointments(Project project) {
        for (Appointment appointment : project.getAppointments()) {
            setAppointment(appointment.getDate(), appointment.getTime(), appointment.getRoom());
        }
    }

    private void setStudents(Project project) {
        for (Student student : project.getStudentGroup()) {
            // MessageFormat takes argument 0 as the first name and argument 1 as the last name, so
            // first name A and last name B are shown as "B, A".
            setStudent(MessageFormat.format("{1}, {0}", student.getFirstName(), student.getLastName()));
        }
    }

    private void setOutline(CharSequence text) {
        LinearLayoutCompat linearLayout = mView.getOutlineCard();
        TextView textView = mView.inflateTextViewAlignedLeft();
        textView.setText(text);
        linearLayout.addView(textView);
    }

    private void setBackground(CharSequence text) {
        LinearLayoutCompat linearLayout = mView.getBackgroundCard();
        TextView textView = mView.inflateTextViewAlignedLeft();
        textView.setText(text);
        linearLayout.addView(textView);
    }

    /**
     * The inflated row must hold at least three TextView children, which receive date, time and
     * room at positions 0, 1 and 2.
     */
    private void setAppointment(CharSequence date, CharSequence time, CharSequence room) {
        TableLayout tableLayout = mView.getAppointmentsCard();
        TableRow tableRow = mView.inflateTableRow();

        ((TextView) tableRow.getChildAt(0)).setText(date);
        ((TextView) tableRow.getChildAt(1)).setText(time);
        ((TextView) tableRow.getChildAt(2)).setText(room);

        tableLayout.addView(tableRow);
    }

    private void setStudent(CharSequence text) {
        LinearLayoutCompat linearLayout = mView.getStudentsCard();
        TextView textView = mView.inflateTextViewAlignedCentered();
        textView.setText(text);
        linearLayout.addView(textView);
    }

    private void setState(int state) {
        LinearLayoutCompat linearLayout = mView.getStateCard();
        TextView textView = mView.inflateTextViewAlignedCentered();
        switch (state) {
            case 0:
                textView.setText(App.getContext().getString(R.string.unvalued));
                break;
            case 1:
                textView.setText(App.getContext().getString(R.string.accepted));
                break;
            case 2:
                textView.setText(App.getContext().getString(R.string.acceptedConditionally));
                break;
            case 3:
                textView.setText(App.getContext().getString(R.string.rejected));
                break;
        }
        linearLayout.addView(textView);
    }
}
