/*
 * Tests room occupancy both end to end and piece by piece: the compact list for today and for a
 * picked date, the toolbar search, the room detail, the date picker surviving recreation, the
 * detail adapter's staff view, the empty-day error, and WebsiteParser called directly. setUp
 * writes Iserlohn activities for today, for another day this week and for tomorrow, plus one Hagen
 * row, so the tests can check filtering by both location and date. The Result listener records
 * what the parser reports so that the parser tests can assert on it after Host.settle.
 */
package de.dravolor.informationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.dravolor.informationapp.feature.roomoccupancy.data.WebsiteParser;
import de.dravolor.informationapp.feature.roomoccupancy.model.Room;
import de.dravolor.informationapp.feature.roomoccupancy.view.DetailedRoomAdapter;
import de.dravolor.informationapp.feature.roomoccupancy.viewmodel.RepositoryListener;
import de.dravolor.informationapp.util.Text;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RoomOccupancyTest {

    private static final LocalDate TODAY = VpisData.TODAY;
    private static final LocalDate TOMORROW = TODAY.plusDays(1);
    /** Another day of this week: the server lists its activity, without a date for today. */
    private static final LocalDate SAME_WEEK = TODAY.getDayOfWeek() == DayOfWeek.MONDAY ? TODAY.plusDays(1) : TODAY.with(DayOfWeek.MONDAY);

    @Before
    public void setUp() throws Exception {
        // Columns are location, title, type, staff, rooms, date, begin and end. Staff names are
        // split on ';' and the name starting with '#' is expected to be left out. "R02;R13" must
        // yield the same span in two rooms, and the Physik row has no staff at all.
        Host.vpis(VpisData.write("1.0",
                "Is\tAnalysis\tVorlesung\tProf. Adler;#Hiwi\tR01\t" + TODAY + "\t10:00\t11:30\n"
                        + "Is\tAlgebra\tÜbung\tDr. Berg\tR01\t" + TODAY + "\t08:00\t09:30\n"
                        + "Is\tPhysik\tPraktikum\t\tR02;R13\t" + TODAY + "\t12:00\t13:00\n"
                        + "Is\tChemie\tVorlesung\tProf. Cramer\tR04\t" + SAME_WEEK + "\t08:00\t09:00\n"
                        + "Is\tBiologie\tSeminar\tProf. Dorn\tR05\t" + TOMORROW + "\t14:00\t15:00\n"
                        + "Ha\tMechanik\tVorlesung\tProf. Ernst\tR09\t" + TODAY + "\t08:00\t09:00\n",
                ""));
    }

    @Test
    public void listsTodaysRoomsFollowsTheDateSearchesAndOpensADetail() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        View screen = activity.getWindow().getDecorView();

        List<String> texts = Host.texts(screen);
        assertEquals("Iserlohn, " + german(TODAY), texts.get(0));
        // Rooms are listed by name, and each room lists its spans by begin time joined with a
        // newline. R01 shows 08:00 before 10:00 even though the data lists Analysis first.
        assertEquals(Arrays.asList("R01", "08:00 - 09:30\n10:00 - 11:30", "R02", "12:00 - 13:00", "R13", "12:00 - 13:00"), texts.subList(2, 8));
        assertFalse(texts.contains("R04"));
        // R04 is on another date and R09 belongs to Hagen, so neither may appear.
        assertFalse(texts.contains("R09"));

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.action_search).getActionView();
        // The search matches part of the room name regardless of case: "r1" is found in R13 but
        // not in R01 or R02.
        search.setQuery("r1", false);
        Host.settle();
        texts = Host.texts(screen);
        assertTrue(texts.contains("R13"));
        assertFalse(texts.contains("R01"));
        assertFalse(texts.contains("R02"));

        // Clearing the query brings the full list back so that R01 can be tapped.
        search.setQuery("", false);
        Host.settle();
        Host.tap(screen, "R01");
        texts = Host.texts(screen);
        assertEquals("Raum R01, " + german(TODAY), texts.get(0));
        // Each occupancy in the detail shows title, type, span and staff, ordered by begin time,
        // and the '#' staff entry is absent.
        assertEquals(Arrays.asList("Algebra", "Übung", "08:00 - 09:30", "Dr. Berg", "Analysis", "Vorlesung", "10:00 - 11:30", "Prof. Adler"), texts.subList(1, 9));

        activity.onSupportNavigateUp();
        Host.settle();
        Host.pickDate(activity, TOMORROW);
        texts = Host.texts(screen);
        assertEquals("Iserlohn, " + german(TOMORROW), texts.get(0));
        // Tomorrow has only the Biologie row, so R05 is the sole room.
        assertEquals(Arrays.asList("R05", "14:00 - 15:00"), texts.subList(2, 4));

    }

    @Test
    public void aMenuPreparedAgainKeepsOneSearchItem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu();
        // Preparing the panel again must not add a second search item. The loop counts items by id
        // to prove it.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        int searchItems = 0;
        for (int i = 0; i < menu.size(); i++) {
            searchItems += menu.getItem(i).getItemId() == R.id.action_search ? 1 : 0;
        }
        assertEquals(1, searchItems);
    }

    @Test
    public void theDatePickerOutlivesARecreatedActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        controller.get().findViewById(R.id.floatingactionbutton_roomoccupancy_datepicker).performClick();
        Host.settle();
        // The picker is open when the activity is recreated. It is then looked up through the new
        // activity's fragment manager and must still apply its date to the new list.
        controller.recreate();
        Host.settle();

        MainActivity activity = controller.get();
        DatePickerDialog picker = (DatePickerDialog) Host.dialog(activity.getSupportFragmentManager());
        // DatePickerDialog counts months from 0, so one is subtracted from the LocalDate month.
        picker.updateDate(TOMORROW.getYear(), TOMORROW.getMonthValue() - 1, TOMORROW.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        List<String> texts = Host.texts(activity.getWindow().getDecorView());
        assertEquals("Iserlohn, " + german(TOMORROW), texts.get(0));
        assertEquals(Arrays.asList("R05", "14:00 - 15:00"), texts.subList(2, 4));
    }

    @Test
    public void aRecycledDetailCardShowsTheStaffOfItsNewRoom() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is tested directly, without the activity's list. The first room has no staff
        // and the second has one name.
        RecyclerView.Adapter adapter = new DetailedRoomAdapter(Arrays.asList(
                new Room("R02", "12:00", "13:00", "Physik", "Praktikum", Collections.emptyList()),
                new Room("R02", "14:00", "15:00", "Chemie", "Übung", Collections.singletonList("Dr. Berg"))));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(list, 0);
        View staff = card.itemView.findViewById(R.id.textview_roomoccupancydetailed_staff);

        adapter.onBindViewHolder(card, 0);
        assertEquals(View.GONE, staff.getVisibility());
        // Rebinding the same holder, as recycling does, must make the staff view visible again
        // after the staff-less room hid it. Visibility therefore has to be set on every bind, both
        // ways.
        adapter.onBindViewHolder(card, 1);
        assertEquals(View.VISIBLE, staff.getVisibility());
    }

    @Test
    public void aDayWithoutEntriesShowsTheErrorLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // No data row falls two days ahead, so the list is empty.
        LocalDate empty = TODAY.plusDays(2);
        Host.pickDate(activity, empty);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_error_container).getVisibility());
        assertEquals(activity.getString(R.string.error_roomOccupancy_noEntries),
                ((TextView) activity.findViewById(R.id.textview_error_message)).getText().toString());
    }

    @Test
    public void parserSkipsOtherDatesLeavesOutHashStaffAndSortsSpans() {
        Result result = parse("Is", TODAY);

        assertNull(result.error);
        // The map keys come out sorted by room name, and R01's spans are sorted by begin time.
        // Only "Prof. Adler" remains of the staff, and a row without staff gives an empty string.
        assertEquals(Arrays.asList("R01", "R02", "R13"), Arrays.asList(result.rooms.keySet().toArray()));
        List<Room> r01 = result.rooms.get("R01");
        assertEquals("08:00", r01.get(0).getBeginTime());
        assertEquals("10:00", r01.get(1).getBeginTime());
        assertEquals("Prof. Adler", r01.get(1).getStaffAsString());
        assertEquals("", result.rooms.get("R02").get(0).getStaffAsString());
    }

    @Test
    public void parserReportsNoEntriesAndMissingTags() throws Exception {
        // An empty day is reported through onError with the Text constant, not as an empty map.
        assertEquals(Text.ROOMOCCUPANCY_ERROR_NOENTRIESFOUND, parse("Is", TODAY.plusDays(2)).error);

        // a server whose vpisapp document lacks the locationsearch link
        Host.withAnswer("<vpisapp><version>1.0</version></vpisapp>",
                () -> assertEquals("Tag 'locationsearch' is empty", parse("Is", TODAY).error));
    }

    private static Result parse(String location, LocalDate date) {
        // Runs before the parser is created, because the tests compare the reported error with
        // Text.ROOMOCCUPANCY_ERROR_NOENTRIESFOUND. Host.settle runs before the result is read, and
        // a field stays null if its callback never came.
        Text.initRoomOccupancy(Host.app());
        Result result = new Result();
        new WebsiteParser(result, date.toString()).execute(location);
        Host.settle();
        return result;
    }

    private static String german(LocalDate date) {
        // Zero-pads day and month; day 5 of month 3 gives "05.03." followed by the four-digit
        // year.
        return String.format("%02d.%02d.%d", date.getDayOfMonth(), date.getMonthValue(), date.getYear());
    }

    /**
     * Keeps the map from onFinished or the message from onError, so a test can tell which path the
     * parser took.
     */
    private static class Result implements RepositoryListener {
        Map<String, List<Room>> rooms;
        String error;

        @Override
        public void onStart() {}

        @Override
        public void onFinished(Map<String, List<Room>> roomNamesWithOccupancies) {
            rooms = roomNamesWithOccupancies;
        }

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
        }
    }
}
