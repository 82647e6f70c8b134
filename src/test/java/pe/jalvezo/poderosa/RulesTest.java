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
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.models.Rsp;
import pe.jalvezo.poderosa.receivers.RConnection;
import pe.jalvezo.poderosa.utils.Http;
import pe.jalvezo.poderosa.utils.Util;

/** Job 15, the generic model store, then the rules the jobs rest on. */
public class RulesTest extends AppTest {

    @Test
    public void modelStoreSavesListsUpdatesAndRemoves() {
        TestModel model = new TestModel();
        model.id = 7;
        model.nombre = "Luis";
        model.apellido = "Quispe";
        assertTrue(DB.save(model));
        model.nombre = "José";
        assertTrue(DB.save(model));
        List<TestModel> all = DB.all(TestModel.class);
        assertEquals(1, all.size());
        assertEquals("José", all.get(0).nombre);
        assertTrue(all.get(0).remove());
        assertTrue(DB.all(TestModel.class).isEmpty());
    }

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
        RConnection.sincronize(App.getContext());
        RConnection.sincronize(App.getContext());
        waitFor("sent", () -> Observation.getPendingToSync(App.getContext()).isEmpty());
        assertEquals(1, server.observations.size());

        String id = server.observations.keySet().iterator().next();
        server.observations.remove(id);
        server.removedObservations.add(id);
        Observation edited = Observation.getItem(App.getContext(), id);
        edited.sync = false;
        Observation.save(App.getContext(), edited);
        RConnection.sincronize(App.getContext());
        waitFor("dropped", () -> Observation.getItem(App.getContext(), id) == null);
    }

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
        assertEquals("Error del servidor (404)", error(http, "noSuchEndpoint"));
        http.setUrl("http://127.0.0.1:1/");
        assertEquals("Sin conexión con el servidor", error(http, "first"));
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
        assertEquals(0, Util.getInt(" "));
        assertEquals(0, Util.getInt("12a"));
        assertEquals(12, Util.getInt(" 12 "));
        assertEquals("05/11/2026", Util.dateFormat("2026-11-05 10:00:00", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
        assertEquals("", Util.dateFormat("ayer", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
        assertEquals(0, Util.getMillis("ayer"));
        assertEquals(60000, Util.getMillis("2026-11-05 10:01:00") - Util.getMillis("2026-11-05 10:00:00"));
    }
}
