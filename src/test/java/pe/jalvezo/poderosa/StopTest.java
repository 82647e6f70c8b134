/*
 * Robolectric tests of the main screen's observation list and form. Filtering by month fetches
 * matching records from the server. A new observation is checked tab by tab, then saved and
 * uploaded. A half-filled draft is kept after leaving the form. The card options edit a record and
 * remove it on both the device and the server. Each test builds ActivityMain through open().
 * serverObservation seeds the server map that the app downloads from and uploads to, while tapRows
 * and namesShown drive the nested RecyclerView rows of the form's tabs.
 */
package pe.jalvezo.poderosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.dialogs.DFilters;
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.receivers.RConnection;

/** The STOP list and its filters, a new observation, edit and remove. */
public class StopTest extends AppTest {

    /**
     * Set by open() for the current test.
     */
    private ActivityController<ActivityMain> controller;

    /**
     * Session and catalogs are stored before the activity is built, so it starts already logged in
     * with its pick lists filled; the idle lets posted work run before views are touched.
     */
    private ActivityMain open() {
        logIn("jperez");
        syncCatalogs();
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idle(300);
        return controller.get();
    }

    private static View view(ActivityMain main) {
        return main.getWindow().getDecorView();
    }

    /**
     * Stores a minimal observation under its id in the server map. Company, place, work and
     * activity are all "1", the observed company is "11", with 3 persons, turn 1, time 20 and
     * state 1, and the action and condition lists are empty. Only id, datetime and process vary
     * per call.
     */
    private static void serverObservation(String id, String datetime, String process) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("id_user", "T001");
        o.addProperty("datetime", datetime);
        o.addProperty("id_process", process);
        o.addProperty("id_company_observed", "11");
        for (String field : new String[]{"id_company", "id_place", "id_work", "id_activity"}) o.addProperty(field, "1");
        o.addProperty("safe_actions", "");
        o.addProperty("unsafe_actions", "");
        o.addProperty("num_persons_observed", 3);
        o.addProperty("turn", 1);
        o.addProperty("time", 20);
        o.addProperty("state", 1);
        o.add("actions", new com.google.gson.JsonArray());
        o.add("conditions", new com.google.gson.JsonArray());
        server.observations.put(id, o);
    }

    @Test
    public void filterFetchesMatchingObservationsFromServer() {
        // Two records fall in 11/2026 and one in 10/2026, so the November filter below must bring
        // back exactly two rows.
        serverObservation("901", "2026-11-05 10:00:00", "1");
        serverObservation("902", "2026-11-20 10:00:00", "2");
        serverObservation("903", "2026-10-05 10:00:00", "1");
        ActivityMain main = open();
        RecyclerView list = main.findViewById(R.id.list);
        // Before any search the box covers the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.box).getVisibility());

        click(view(main), R.id.ab_filters);
        View filters = latestDialog().getWindow().getDecorView();
        click(filters, R.id.date);
        View chooser = latestDialog().getWindow().getDecorView();
        ((NumberPicker) chooser.findViewById(R.id.month)).setValue(11);
        ((NumberPicker) chooser.findViewById(R.id.year)).setValue(2026);
        // Month 11 and year 2026 are accepted, then the search sends that filter to the server.
        click(chooser, R.id.accept);
        click(filters, R.id.search);
        waitFor("server list", () -> list.getAdapter().getItemCount() == 2);
        // The title echoes the chosen month and year.
        assertEquals("Obs.Comportamiento al 11/2026", ((TextView) main.findViewById(R.id.ab_title)).getText().toString());

        click(view(main), R.id.ab_filters);
        filters = latestDialog().getWindow().getDecorView();
        click(filters, R.id.date);
        chooser = latestDialog().getWindow().getDecorView();
        ((NumberPicker) chooser.findViewById(R.id.month)).setValue(1);
        click(chooser, R.id.accept);
        click(filters, R.id.search);
        waitFor("empty box", () -> main.findViewById(R.id.box).getVisibility() == View.VISIBLE);
    }

    /**
     * For each row currently laid out, this taps its head check and accepts the dialog it opens.
     * RecyclerView counts only attached children, so rows scrolled out of view are not answered.
     */
    private void tapRows(ActivityMain main, int listId) {
        RecyclerView rows = main.findViewById(listId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.head_check).performClick();
            click(latestDialog().getWindow().getDecorView(), R.id.accept);
        }
    }

    @Test
    public void newObservationIsCheckedAndSaved() {
        ActivityMain main = open();
        click(view(main), R.id.add);
        // The long idle lets the form finish opening before its fields are looked up.
        idle(1200);
        EditText observed = main.findViewById(R.id.num_persons_observed);
        EditText contacted = main.findViewById(R.id.num_persons_contacted);
        TabLayout tabs = main.findViewById(R.id.tabs);

        click(view(main), R.id.datetime);
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // DatePicker months count from zero, so 10 is November. Together with 9:30 below, this
        // gives the "2026-11-05 09:30:00" asserted after saving.
        date.updateDate(2026, 10, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        TimePickerDialog time = (TimePickerDialog) latestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        observed.setText("5");
        contacted.setText("7");
        // Seven contacted against five observed, with company, turn, time and place still empty,
        // is refused: tab 0 stays selected.
        click(view(main), R.id.next);
        assertEquals(0, tabs.getSelectedTabPosition());

        // Now 3 of 5 contacted, and company, turn and time are filled, leaving only the place
        // empty for the next check.
        contacted.setText("3");
        click(view(main), R.id.company_observed_x);
        pick("Contratista Andes");
        ((Spinner) main.findViewById(R.id.turn)).setSelection(1);
        ((EditText) main.findViewById(R.id.time)).setText("30");
        idle(1200);
        click(view(main), R.id.next);
        assertEquals("a missing place is refused", 0, tabs.getSelectedTabPosition());

        click(view(main), R.id.place);
        pick("Nivel 2300");
        idle(1200);
        click(view(main), R.id.process);
        pick("Perforación");
        idle(1200);
        // Guardar from tab 0's Cancel dialog checks the actions tab before it was ever laid out.
        click(view(main), R.id.cancel);
        click(latestDialog().getWindow().getDecorView(), R.id.accept);
        // Saving jumps to the actions tab because its rows have no answers yet.
        assertEquals(1, tabs.getSelectedTabPosition());
        click(view(main), R.id.next);
        assertEquals("an action with no answer is refused", 1, tabs.getSelectedTabPosition());
        tapRows(main, R.id.actions);
        // Back on tab 0, Guardar now checks the conditions tab, never shown yet.
        click(view(main), R.id.cancel);
        // The first Cancel goes from the actions tab back to tab 0; the second opens tab 0's
        // Cancel dialog.
        click(view(main), R.id.cancel);
        click(latestDialog().getWindow().getDecorView(), R.id.accept);
        // Saving now stops on the conditions tab, whose rows are still unanswered.
        assertEquals(2, tabs.getSelectedTabPosition());
        tapRows(main, R.id.conditions);
        // Next with every tab answered saves the observation.
        click(view(main), R.id.next);
        idle(300);

        // The default filter matches everything, and this is the only local observation, so index
        // 0 is the one just saved.
        Observation saved = Observation.getAll(main, new DFilters.Filter()).get(0);
        assertTrue("the list row carries its own answered actions", saved.actions.get(0).all_yes > 0);
        assertEquals("2026-11-05 09:30:00", saved.datetime);
        assertEquals(5, saved.num_persons_observed);
        // Place "1" and observed company "11" are the ids behind the names picked above.
        assertEquals("1", saved.id_place);
        assertEquals("11", saved.id_company_observed);
        // The save is also sent to the server, whose map was empty in this test.
        waitFor("upload", () -> server.observations.size() == 1);
    }

    @Test
    public void draftSurvivesLeavingTheForm() {
        ActivityMain main = open();
        RConnection.sincronize(main);
        click(view(main), R.id.add);
        idle(1200);
        ((EditText) main.findViewById(R.id.num_persons_observed)).setText("4");
        // Leaving through the navigation item and coming back with Add must refill the form with
        // the value typed before.
        click(view(main), R.id.nav_observation);
        idle(300);
        click(view(main), R.id.add);
        idle(1200);
        assertEquals("4", ((EditText) main.findViewById(R.id.num_persons_observed)).getText().toString());
    }

    /** The first row's name and its first item's name, on this tab of the observation form. */
    private static String namesShown(ActivityMain main, int tab, int listId) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The idle lets the selected tab's list lay out its rows before the first child is read.
        idle(100);
        View row = ((RecyclerView) main.findViewById(listId)).getChildAt(0);
        // Each action or condition row holds its own nested list of items; the result reads as
        // "row: item".
        View item = ((RecyclerView) row.findViewById(R.id.list)).getChildAt(0);
        return ((TextView) row.findViewById(R.id.name)).getText() + ": " + ((TextView) item.findViewById(R.id.name)).getText();
    }

    @Test
    public void optionsEditAndRemoveReachTheServer() {
        serverObservation("901", "2026-11-05 10:00:00", "1");
        // As the app sends them: ids, with the names blanked.
        server.observations.get("901").add("actions", JsonParser.parseString(
                "[{id:'1', name:'', all_yes:1, version:1, items:[{id:'1', id_action:'1', name:'', num_yes:3, num_not:0, version:1}]}]"));
        server.observations.get("901").add("conditions", JsonParser.parseString(
                "[{id:'1', name:'', all_yes:1, version:1, items:[{id:'1', id_condition:'1', name:'', num_yes:3, num_not:0, version:1}]}]"));
        ActivityMain main = open();
        DFilters.Filter all = new DFilters.Filter();
        click(view(main), R.id.ab_filters);
        // Searching with the default filter loads the one seeded server record.
        click(latestDialog().getWindow().getDecorView(), R.id.search);
        RecyclerView list = main.findViewById(R.id.list);
        waitFor("list", () -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.card).performClick();
        // Tapping the card opens its options dialog; edit loads the record into the form.
        click(latestDialog().getWindow().getDecorView(), R.id.edit);
        idle(1200);
        assertEquals("Editar observación", ((TextView) main.findViewById(R.id.ab_title)).getText().toString());
        // The names are filled in on the device from the stored catalogs, since the server sent
        // the rows with blank names.
        assertEquals("Uso de EPP: Casco / Orden y limpieza: Pasillos libres",
                namesShown(main, 1, R.id.actions) + " / " + namesShown(main, 2, R.id.conditions));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        // Back with tab 0 selected opens a dialog; its cancel button leaves the form, and the list
        // is then looked up again.
        main.onBackPressed();
        click(latestDialog().getWindow().getDecorView(), R.id.cancel);
        idle(300);

        RecyclerView again = main.findViewById(R.id.list);
        waitFor("list", () -> again.getChildCount() == 1);
        again.getChildAt(0).findViewById(R.id.card).performClick();
        click(latestDialog().getWindow().getDecorView(), R.id.remove);
        // Remove clears the local list at once, before the server has answered.
        assertTrue(Observation.getAll(main, all).isEmpty());
        // The server drops the record and logs its id, after which nothing is left pending sync
        // and no local copy of 901 remains.
        waitFor("removed on server", () -> server.observations.isEmpty());
        assertTrue(server.removedObservations.contains("901"));
        waitFor("removed locally", () -> Observation.getPendingToSync(main).isEmpty());
        assertNull(Observation.getItem(main, "901"));
        assertFalse(server.observations.containsKey("901"));
    }
}
