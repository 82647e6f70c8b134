/*
 * Runs the model and utility rules without a screen: the generic DB store, catalog saves that
 * replace rows by id, the observation refresh and upload rules, Http error reporting and Util
 * parsing. Tests call model statics with App.getContext() directly, and log a user in only where a
 * rule depends on the session.
 */
package pe.jalvezo.poderosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import pe.jalvezo.poderosa.controllers.Api;
import pe.jalvezo.poderosa.db.DB;
import pe.jalvezo.poderosa.db.TestModel;
import pe.jalvezo.poderosa.dialogs.DFilters;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.models.OAction;
import pe.jalvezo.poderosa.models.OActionItem;
import pe.jalvezo.poderosa.models.OCondition;
import pe.jalvezo.poderosa.models.OConditionItem;
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.models.Rsp;
import pe.jalvezo.poderosa.receivers.RConnection;
import pe.jalvezo.poderosa.utils.Http;
import pe.jalvezo.poderosa.utils.Util;

/** The generic model store, then the rules the screens rest on. */
public class RulesTest extends AppTest {

    @Test
    public void modelStoreSavesListsUpdatesAndRemoves() {
        // Saving the same id twice updates the one row, and a field set to null is stored as null
        // instead of keeping the old value.
        TestModel model = new TestModel();
        model.id = 7;
        model.nombre = "Luis";
        model.apellido = "Quispe";
        assertTrue(DB.save(model));
        model.nombre = "José";
        model.apellido = null;
        assertTrue(DB.save(model));
        List<TestModel> all = DB.all(TestModel.class);
        assertEquals(1, all.size());
        assertEquals("José", all.get(0).nombre);
        assertNull(all.get(0).apellido);
        // remove on the loaded copy deletes the row, leaving the table empty.
        assertTrue(all.get(0).remove());
        assertTrue(DB.all(TestModel.class).isEmpty());
    }

    @Test
    public void catalogRowsAreUpdatedInPlaceAndObservationCopiesKept() {
        OAction action = new OAction("1", "Uso de EPP", "", 0, 1);
        action.items = new java.util.ArrayList<>(java.util.Arrays.asList(new OActionItem("1", "Casco", 0, 0, 1)));
        OCondition condition = new OCondition("1", "Orden", "", 0, 1);
        condition.items = new java.util.ArrayList<>(java.util.Arrays.asList(new OConditionItem("1", "Pasillos", 0, 0, 1)));
        // Each save runs twice with the same ids; the counts of one action, one condition and one
        // item each show that the second save replaced rows rather than adding them.
        for (int i = 0; i < 2; i++) {
            assertTrue(OAction.save(App.getContext(), action));
            assertTrue(OCondition.save(App.getContext(), condition));
        }
        assertEquals(1, OAction.getAll(App.getContext()).size());
        assertEquals(1, OAction.getAll(App.getContext()).get(0).items.size());
        assertEquals(1, OCondition.getAll(App.getContext()).get(0).items.size());

        // A copy of item 1 tied to observation 55 must survive saveAll of the catalog items with
        // the same item id, leaving one copy for action 1 and observation 55.
        OActionItem copy = new OActionItem("1", "Casco", 3, 0, 1);
        copy.id_action = "1";
        copy.id_observation = "55";
        OActionItem.save(App.getContext(), copy);
        OActionItem.saveAll(App.getContext(), action.items);
        assertEquals(1, OActionItem.getAllByIdObservation(App.getContext(), "1", "55").size());
    }

    /**
     * Builds an observation with state 1, every required id set to "1", empty action texts and
     * empty lists, so it can be saved and counted as pending.
     */
    private static Observation unsent(String id) {
        Observation o = new Observation();
        o.id = id;
        o.state = 1;
        o.datetime = "2026-11-05 10:00:00";
        o.id_company = o.id_company_observed = o.id_place = o.id_work = o.id_process = o.id_activity = "1";
        o.safe_actions = o.unsafe_actions = "";
        o.actions = new java.util.ArrayList<>();
        o.conditions = new java.util.ArrayList<>();
        return o;
    }

    @Test
    public void serverRefreshKeepsUnsentObservations() {
        logIn("jperez");
        // TMP:1 is left unsent while 55 is marked sync; an empty filter then removes only the
        // synced one.
        Observation.save(App.getContext(), unsent("TMP:1"));
        Observation synced = unsent("55");
        synced.sync = true;
        Observation.save(App.getContext(), synced);
        Observation.removeByFilter(App.getContext(), new DFilters.Filter());
        assertEquals(1, Observation.getPendingToSync(App.getContext()).size());
        assertNull(Observation.getItem(App.getContext(), "55"));
    }

    @Test
    public void sincronizeSendsOnceAndDropsWhatTheServerRemoved() {
        logIn("jperez");
        Observation.save(App.getContext(), unsent("TMP:2"));
        // sincronize is called twice in a row, yet the server must end with one observation.
        RConnection.sincronize(App.getContext());
        RConnection.sincronize(App.getContext());
        waitFor("sent", () -> Observation.getPendingToSync(App.getContext()).isEmpty());
        assertEquals(1, server.observations.size());

        // The server then deletes that observation and lists its id as removed, while the local
        // copy is edited and marked unsynced; the next sincronize must delete the local copy
        // instead of sending it.
        String id = server.observations.keySet().iterator().next();
        server.observations.remove(id);
        server.removedObservations.add(id);
        Observation edited = Observation.getItem(App.getContext(), id);
        edited.sync = false;
        Observation.save(App.getContext(), edited);
        RConnection.sincronize(App.getContext());
        waitFor("dropped", () -> Observation.getItem(App.getContext(), id) == null);
    }

    /**
     * Turns the callback into a return value: message stays null until onError or onSuccess runs,
     * success is reported as "ok", and the one-element array lets the anonymous class write to it.
     */
    private static String error(Http http, String api) {
        final String[] message = {null};
        http.api(api);
        http.get(Rsp.class, new L<Rsp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String msg) {
                message[0] = msg;
            }

            @Override
            public void onSuccess(Rsp results) {
                message[0] = "ok";
            }
        });
        waitFor("answer", () -> message[0] != null);
        return message[0];
    }

    @Test
    public void httpReportsErrorsThroughOnError() {
        Http http = new Http();
        http.setUrl(server.url() + "auth/");
        // An unknown endpoint on a running server gives the server-error text with its status
        // code.
        assertEquals("Error del servidor (404)", error(http, "noSuchEndpoint"));
        // Port 1 on loopback has nothing listening, which gives the no-connection text.
        http.setUrl("http://127.0.0.1:1/");
        assertEquals("Sin conexión con el servidor", error(http, "first"));
        // For that message rspError returns true; for invalid_password, while logged in, it
        // returns false, finishes the screen and logs the user out.
        assertTrue(Util.rspError(App.getContext(), "Sin conexión con el servidor"));
        logIn("jperez");
        Api.newIns(App.getContext());
        android.app.Activity screen = org.robolectric.Robolectric.setupActivity(pe.jalvezo.poderosa.activities.ActivityLogin.class);
        assertTrue(!Util.rspError(screen, "invalid_password"));
        assertTrue(screen.isFinishing());
        assertTrue(!pe.jalvezo.poderosa.utils.Pref.ins(App.getContext()).getUser().isLogged());
    }

    @Test
    public void utilParsesDatesAndNumbers() {
        // Blank and non-numeric strings give 0, and spaces around a number are ignored.
        assertEquals(0, Util.getInt(" "));
        assertEquals(0, Util.getInt("12a"));
        assertEquals(12, Util.getInt(" 12 "));
        assertEquals("05/11/2026", Util.dateFormat("2026-11-05 10:00:00", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
        // A string that is not a date gives an empty string and 0 millis; two times one minute
        // apart differ by 60000 ms.
        assertEquals("", Util.dateFormat("ayer", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
        assertEquals(0, Util.getMillis("ayer"));
        assertEquals(60000, Util.getMillis("2026-11-05 10:01:00") - Util.getMillis("2026-11-05 10:00:00"));
    }
}
