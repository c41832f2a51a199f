/*
 * Keeps one encrypted local Couchbase Lite database in sync with a remote server through pull
 * replication, and turns its documents into app model objects. The constructor opens the database,
 * registers map views for modules, users and projects, and then starts a continuous pull that uses
 * the sync account or, once the platform is authenticated, the stored user. Query methods run
 * these views and filter the rows further in Java, building Module, User, Project, Appointment and
 * Student objects. authenticate starts a separate one-shot pull whose outcome goes to the caller's
 * listener. External changes are forwarded to AwcService as an update request carrying the
 * affected module ids.
 */
package de.dravolor.informationapp.awc.model.data;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseOptions;
import com.couchbase.lite.Document;
import com.couchbase.lite.DocumentChange;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.View;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.auth.Authenticator;
import com.couchbase.lite.auth.AuthenticatorFactory;
import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.support.LazyJsonArray;
import com.couchbase.lite.util.Log;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.awc.model.project.Appointment;
import de.dravolor.informationapp.awc.model.project.Project;
import de.dravolor.informationapp.awc.model.project.Student;
import de.dravolor.informationapp.settings.model.platform.Module;
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.settings.model.platform.User;
import de.dravolor.informationapp.utils.App;
import de.dravolor.informationapp.utils.Helper;
import de.dravolor.informationapp.utils.StorageManager;
import de.dravolor.informationapp.utils.Validation;
import de.dravolor.informationapp.utils.constants.Awc;
import de.dravolor.informationapp.util.DateTimeFormatter;
import de.dravolor.informationapp.utils.formatter.StringFormatter;

import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AwcDatabase implements Database.ChangeListener {

    // Make this class a singleton!
    private static AwcDatabase sInstance;

    // Database variables
    private Database    mDatabase;

    // Constants to access the database
    private static final String DATABASE_NAME                   = "awc";
    /**
     * The views are registered in the constructor through createViews, and the fetch methods later
     * read them with getExistingView, so their names must stay the same in both places.
     */
    private static final String MODULE_VIEW                     = "module/allModules";
    private static final String PROJECT_VIEW                    = "project/projectsByModuleId";
    private static final String USER_VIEW                       = "user/allUsers";
    private static final String SYNC                            = "Sync";
    /**
     * Field names and type values are matched exactly as they appear in the stored documents.
     */
    private static final String TYPE                            = "type";
    private static final String TYPE_STUDENT                    = "student";
    private static final String TYPE_LECTURER                   = "dozent";
    private static final String TYPE_MODULE                     = "modul";
    private static final String TYPE_PROJECT                    = "projekt";
    private static final String MODULE_NAME                     = "name";
    private static final String MODULE_SEMESTER                 = "semester";
    private static final String MODULE_YEAR                     = "jahr";
    private static final String PROJECT_BACKGROUND              = "hintergrund";
    private static final String PROJECT_OUTLINE                 = "skizze";
    private static final String PROJECT_TITLE                   = "titel";
    private static final String PROJECT_APPOINTMENTS            = "vortragstermine";
    private static final String PROJECT_MODULE                  = "modulId";
    private static final String PROJECT_STATE                   = "zustand";
    private static final String PROJECT_STUDENTS                = "studentIds";
    private static final String USER_FIRSTNAME                  = "vorname";
    private static final String USER_LASTNAME                   = "nachname";
    private static final String USER_USERNAME                   = "benutzername";
    private static final String USER_MODULEIDS                  = "modulIds";
    /**
     * fetchProjectsByModuleId returns only projects whose state field parses to this value. A
     * missing state counts as 0.
     */
    private static final int    PROJECT_ACCEPTED                = 1;

    // Private constructor
    private AwcDatabase() {
        // The order matters: the views and the replication both need mDatabase, which openDatabase
        // sets.
        openDatabase();
        createViews();
        startInitialReplication();
    }

    private void openDatabase() {
        try {
            DatabaseOptions databaseOptions = new DatabaseOptions();
            // With create enabled, the first start creates the database instead of failing.
            databaseOptions.setCreate(true);
            // The key is a setting of each installation's build, not a constant of the code.
            databaseOptions.setEncryptionKey(App.getContext().getString(R.string.awcDatabaseKey));

            Manager.enableLogging(SYNC, Log.VERBOSE);
            AndroidContext androidContext = new AndroidContext(App.getContext());
            Manager manager = new Manager(androidContext, Manager.DEFAULT_OPTIONS);

            // Create, open and setup a database.
            mDatabase = manager.openDatabase(DATABASE_NAME, databaseOptions);
            // Registers this object for every database change, so changed also sees documents
            // written by the pull replications.
            mDatabase.addChangeListener(this);
        } catch (Exception e) {
            // Any failure to open is rethrown unchecked, so getInstance throws and sInstance stays
            // null, and a later call tries again.
            throw new IllegalStateException(e);
        }
    }

    private void startInitialReplication() {
        // Until the user has logged in, the sync account from the settings is used.
        String username = App.getContext().getString(R.string.awcSyncUsername);
        String password = App.getContext().getString(R.string.awcSyncPassword);

        // The platform entry at Awc.INDEX decides the credentials. Its stored user replaces the
        // sync account only when the entry is marked authenticated.
        Platform awc = StorageManager.loadPlatforms().get(Awc.INDEX);

        if (awc.isAuthenticated()) {
            username = awc.getUser().getUsername();
            password = awc.getUser().getPassword();
        }

        Authenticator authenticator = AuthenticatorFactory.createBasicAuthenticator(username, password);

        URL url = Helper.convertStringToUrl("https://sync.example:4984/awc");

        Replication pull = mDatabase.createPullReplication(url);
        pull.setAuthenticator(authenticator);
        // Continuous mode keeps this pull running, so later server changes keep arriving and reach
        // changed.
        pull.setContinuous(true);
        pull.start();
    }

    private void createViews() {
        createModuleView();
        createUserView();
        createProjectView();
    }

    private void createModuleView() {
        View view = mDatabase.getView(MODULE_VIEW);

        // The mapper is attached only when this view has no map function yet.
        if (view.getMap() == null) {
            // Create a mapper to access it the map function > "1" until this is updated
            view.setMap(new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    String type = (String) document.get(TYPE);

                    // Only module documents whose name, semester and year all pass validation are
                    // indexed. For example, name "A", semester "B" and year "C" give the key "A B
                    // C", with a null value.
                    if (TYPE_MODULE.equals(type)) {
                        String name = (String) document.get(MODULE_NAME);
                        String semester = (String) document.get(MODULE_SEMESTER);
                        String year = (String) document.get(MODULE_YEAR);

                        if (Validation.areStringsValid(name, semester, year)) {
                            String value = StringFormatter.create(name, " ", semester, " ", year);
                            emitter.emit(value, null);
                        }
                    }
                }
            }, "1");
        }
    }

    private void createUserView() {
        View view = mDatabase.getView(USER_VIEW);

        if (view.getMap() == null) {
            // Create a mapper to access it the map function > "1" until this is updated
            view.setMap(new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    String type = (String) document.get(TYPE);

                    // Student and lecturer documents both count as users. The key is the username
                    // and the value is the module id list, so documents whose list fails the check
                    // are left out of the view.
                    if (TYPE_STUDENT.equals(type) || TYPE_LECTURER.equals(type)) {
                        String username = (String) document.get(USER_USERNAME);
                        List moduleIds   = (List) document.get(USER_MODULEIDS);

                        if (Validation.areStringsValid(username) && Validation.areListsValid(moduleIds)) {
                            emitter.emit(username, moduleIds);
                        }
                    }
                }
            }, "1");
        }
    }

    private void createProjectView() {
        View view = mDatabase.getView(PROJECT_VIEW);

        if (view.getMap() == null) {
            // Create a mapper to access it the map function > "1" until this is updated
            view.setMap(new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    String type = (String) document.get(TYPE);

                    if (TYPE_PROJECT.equals(type)) {
                        String            title        = (String)            document.get(PROJECT_TITLE);
                        // The raw appointment strings become the row value, so
                        // fetchProjectsByModuleId can parse them without reading the field again.
                        // Projects are keyed by title and are not filtered by module here.
                        ArrayList<String> rawAppoints  = (ArrayList<String>) document.get(PROJECT_APPOINTMENTS);

                        // A project without a valid title is not indexed, whatever its
                        // appointments are.
                        if (Validation.areStringsValid(title)) {
                            emitter.emit(title, rawAppoints);
                        }
                    }
                }
            }, "1");
        }
    }

    /**
     * The first call runs all setup in the constructor, including starting the continuous pull.
     * Later calls return the same object.
     */
    public static AwcDatabase getInstance() {
        // Create a new instance if there is no instance for the database yet
        if (sInstance == null) {
            sInstance = new AwcDatabase();
        }

        return sInstance;
    }

    public void authenticate(String username, String password, Replication.ChangeListener listener) {
        // The credentials are used exactly as given; AsyncAwcAuthenticater passes the hex MD5 form
        // of the password.
        Authenticator authenticator = AuthenticatorFactory.createBasicAuthenticator(username, password);

        URL url = Helper.convertStringToUrl("https://sync.example:4984/awc");

        Replication pull = mDatabase.createPullReplication(url);
        // The listener is added before start, so it receives the status events from the very
        // beginning of the pull.
        pull.addChangeListener(listener);
        pull.setAuthenticator(authenticator);
        // Non-continuous, so the pull ends on its own and produces the STOPPED status the caller
        // waits for.
        pull.setContinuous(false);
        pull.start();
    }

    /**
     * Get all modules from the awc database.
     * @return      List of {@link de.dravolor.informationapp.settings.model.platform.Module}s.
     */
    public List<Module> fetchModules() {
        List<Module>    modules     = new ArrayList<>();
        QueryEnumerator enumerator;

        try {
            // Each row key is the combined string built in createModuleView and becomes the Module
            // name. The document id becomes the Module id.
            enumerator = mDatabase.getExistingView(MODULE_VIEW).createQuery().run();

            for (Iterator<QueryRow> it = enumerator; it.hasNext();) {
                QueryRow row = it.next();
                String id   = row.getDocumentId();
                String name = (String) row.getKey();

                if (Validation.areStringsValid(id, name)) {
                    Module module = new Module(id, name);
                    modules.add(module);
                }

            }

        } catch (CouchbaseLiteException e) {
            // TODO: Handle exception
        }

        // When the query fails, the list is returned empty.
        return modules;
    }

    /**
     * Get all users with the corresponding ids of the modules from which they have projects to work on.
     * @return      Map of {@link User}s and their corresponding module ids.
     */
    public Map<User, List<String>> fetchUsersWithModuleIds() {
        // The keys are built without a password or module, so callers match users by username, as
        // AsyncAwcAuthenticater does.
        Map<User, List<String>> users   = new ArrayMap<>();
        QueryEnumerator         enumerator;

        try {
            enumerator = mDatabase.getExistingView(USER_VIEW).createQuery().run();

            for (Iterator<QueryRow> it = enumerator; it.hasNext();) {
                QueryRow row                = it.next();
                Document document           = row.getDocument();
                String username             = (String)          row.getKey();
                // The module id list emitted in createUserView comes back from the query as a
                // LazyJsonArray, hence this cast.
                LazyJsonArray moduleIds     = (LazyJsonArray)   row.getValue();

                // Make sure that the username is valid and that the moduleIds are not empty
                if (Validation.areStringsValid(username) && Validation.areListsValid(moduleIds)) {
                    String firstName = (String) document.getProperty(USER_FIRSTNAME);
                    String lastName  = (String) document.getProperty(USER_LASTNAME);

                    // Missing names become empty strings, so every User here gets non-null names.
                    if (firstName == null) {
                        firstName = "";
                    }
                    if (lastName  == null) {
                        lastName  = "";
                    }

                    User user = new User(username, firstName, lastName);

                    users.put(user, moduleIds);
                }
            }

        } catch (CouchbaseLiteException e) {
            // TODO: Handle exception
        }

        return users;
    }

    /**
     * Get all projects which belong to the current selected module of the user.
     * @param moduleId The id of the module from which the user has projects.
     * @return  List of {@link Project}s.
     */
    public List<Project> fetchProjectsByModuleId(String moduleId) {
        List<Project>   projects    = new ArrayList<>();
        QueryEnumerator enumerator;

        // A null module id yields an empty list without running a query.
        if (moduleId != null) {

            try {
                enumerator = mDatabase.getExistingView(PROJECT_VIEW).createQuery().run();

                for (Iterator<QueryRow> it = enumerator; it.hasNext();) {
                    QueryRow row             = it.next();
                    Document document        = row.getDocument();
                    String id                = document.getId();
                    String title             = (String)          row.getKey();
                    LazyJsonArray rawAppoints  = (LazyJsonArray)   row.getValue();

                    // Make sure that the current module id is the same as the module id from the project
                    // Make sure that the title is not null
                    if (moduleId.equals(document.getProperty(PROJECT_MODULE)) && Validation.areStringsValid(title)) {
                        Project         project;
                        List<Appointment> appointments;
                        String          background;
                        String          outline;
                        List<Student>   students;
                        int             state;
                        Object          obj_state = document.getProperty(PROJECT_STATE);

                        // Make sure that the project state is 1, which means accepted
                        outline   = (String) document.getProperty(PROJECT_OUTLINE);
                        background= (String) document.getProperty(PROJECT_BACKGROUND);
                        // The state is stored as a string. For example, "1" gives 1 and is
                        // accepted, "2" is skipped, and a missing field becomes 0. A non-numeric
                        // string throws NumberFormatException out of this method.
                        state     = (obj_state != null) ? Integer.valueOf((String)obj_state) : 0;

                        if (state == PROJECT_ACCEPTED) {
                            // Appointments and students are resolved only for accepted projects.
                            // Each student id costs one extra document lookup.
                            appointments = fetchAppointmentsFromDocument(rawAppoints);
                            students     = fetchStudentsFromDocument(document);

                            // We need at least one student
                            if (Validation.areListsValid(students)) {
                                project = new Project(id, title, outline, background, state, appointments, students);
                                projects.add(project);
                            }
                        }
                    }
                }
            } catch (CouchbaseLiteException e) {
                // TODO: Handle exception
            }
        }
        return projects;
    }

    /**
     * Turns each raw entry of the form date, time and location into an Appointment. Null input
     * gives an empty list, and entries that fail parsing or validation are dropped one by one.
     */
    private List<Appointment> fetchAppointmentsFromDocument(List<String> raw_appointments) {
        List<Appointment> appointments = new ArrayList<>();
        String[] input;
        String   date;
        String   time;
        String   location;

        if (raw_appointments == null) {
            return appointments;
        }

        for (int i = 0; i < raw_appointments.size(); i++) {
            String raw = raw_appointments.get(i);

            // Entries are split on runs of whitespace. "a b c" gives three parts and is kept if
            // the first two pass the date and time checks, while "a b c d" gives four and is
            // skipped, so a location containing a space drops the whole entry.
            input = raw.split("\\s+");

            if (input.length == 3) {
                // Make sure that the date and time are valid
                date = input[0];
                time = input[1];
                location = input[2];

                if (Validation.isDateValid(date) && Validation.isTimeValid(time)) {
                    try {
                        // Only the date is reformatted; the time is stored as given. A
                        // ParseException drops just this appointment.
                        date = DateTimeFormatter.getDateFormatted(date);
                        Appointment appointment = new Appointment(date, time, location);
                        appointments.add(appointment);
                    } catch (ParseException e) {
                        // TODO: Handle exception
                    }
                }
            }
        }

        return appointments;
    }

    /**
     * Resolves each id in the project's student id list to a Student. Ids whose document is
     * missing or lacks a name are skipped, so the result can be shorter than the list, or empty.
     */
    private List<Student> fetchStudentsFromDocument(Document document) {
        List<String> student_ids    = (ArrayList<String>) document.getProperty(PROJECT_STUDENTS);
        List<Student> students      = new ArrayList<>();
        Student student;

        if (student_ids == null) {
            return students;
        }

        for (String id : student_ids) {
            student = fetchStudentById(id);

            if (student != null) {
                students.add(student);
            }
        }

        return students;
    }

    private Student fetchStudentById(String id) {
        Document document   = mDatabase.getDocument(id);
        Student student    = null;

        // A null document, or one missing either name, yields null, and the caller skips it.
        if (document != null) {
            String firstName = (String) document.getProperty(USER_FIRSTNAME);
            String lastName  = (String) document.getProperty(USER_LASTNAME);

            // Both first and last name are required
            if (firstName != null && lastName != null) {
                student = new Student(firstName, lastName);
            }
        }

        return student;
    }

    @Override
    public void changed(Database.ChangeEvent event) {

        // Only external changes, such as documents brought in by the pull replications, trigger a
        // calendar update.
        if (event.isExternal()) {
            List<DocumentChange> externalChanges = event.getChanges();
            Document document;
            List<String> moduleIds = new ArrayList<>();

            for (DocumentChange externalChange : externalChanges) {

                document = mDatabase.getDocument(externalChange.getDocumentId());

                if (document != null) {
                    // Only documents carrying the project module field add an id. Duplicates are
                    // kept when several changed projects share a module.
                    String id = (String) document.getProperty(PROJECT_MODULE);

                    if (id != null) {
                        moduleIds.add(id);
                    }
                }
            }

            // The intent is sent even when no id was collected; AwcService then finds no match for
            // the user's module and does not rebuild the calendar.
            String[] updatedModuleIds = moduleIds.toArray(new String[moduleIds.size()]);

            Intent intent = new Intent(App.getContext(), AwcService.class);
            // These extra keys, "flag" and "module ids", must match the ones AwcService reads in
            // onStartCommand.
            intent.putExtra("flag", Awc.Calendar.UPDATE_CALENDAR);
            intent.putExtra("module ids", updatedModuleIds);
            App.getContext().startService(intent);
        }
    }

    public List<Replication> getActiveReplications() {
        // Includes the continuous pull from the constructor while it runs, and any authentication
        // pull that has not yet stopped.
        return mDatabase.getActiveReplications();
    }
}
