/*
 * Drives the main screen in COLPA mode under Robolectric against the test server, covering the
 * lists, a new evaluation with its upload, a section photo and the chart. Each test goes through
 * open, which logs a user in, rebuilds Api, sets the evaluation type, syncs catalogs and builds
 * ActivityMain, then waits until the scheduled list has rows. The form helpers find rows by label
 * prefix and pick answers from dialogs, so a section is opened, its question answered and the
 * section tapped again in that order. Uploads run by starting the upload service with the intent
 * the app asked the host to start, then polling local and server state until the expected result
 * appears.
 */
package pe.jalvezo.poderosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.controllers.Api;
import pe.jalvezo.poderosa.models.ColpaEvaluation;
import pe.jalvezo.poderosa.receivers.RConnection;
import pe.jalvezo.poderosa.utils.Pref;

/** COLPA lists, a new evaluation and its upload, a section photo, the chart. */
public class ColpaTest extends AppTest {

    /**
     * Set by each open call and kept so sectionPhotoAndChart can recreate that same activity; a
     * later open replaces it.
     */
    private ActivityController<ActivityMain> controller;

    private ActivityMain open() {
        return open("jperez");
    }

    /**
     * Everything the screen reads is set before buildActivity(...).setup(), which takes the
     * activity through create, start and resume in a single call.
     */
    private ActivityMain open(String username) {
        logIn(username);
        Api.newIns(App.getContext());
        Pref.ins(App.getContext()).setEvaluationType(ActivityMain.COLPA);
        syncCatalogs();
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        // Returns only once the list view exists and has at least one laid-out row, so a user with
        // no scheduled evaluations would never get past this wait.
        waitFor("scheduled list", () -> main.findViewById(R.id.list) != null
                && ((RecyclerView) main.findViewById(R.id.list)).getChildCount() > 0);
        return main;
    }

    private static View view(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row of the evaluation form whose name starts with this text. */
    private static void tapRow(ActivityMain main, String name) {
        // Gives the form time to settle so the children read below reflect the latest taps.
        idle(100);
        RecyclerView rows = main.findViewById(R.id.rv_evaluation);
        // Only attached children are scanned, and the first one whose label starts with the text
        // wins, so a short prefix such as "C" relies on its section row coming before any other
        // row starting with C.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.name);
            if (label != null && label.getText().toString().startsWith(name)) {
                // The card inside the row is the preferred click target; a layout without one
                // falls back to the row view itself.
                View card = rows.getChildAt(i).findViewById(R.id.card);
                (card != null ? card : rows.getChildAt(i)).performClick();
                idle(100);
                return;
            }
        }
        // Fails the test instead of returning quietly when no row matches.
        throw new AssertionError("no row " + name);
    }

    /**
     * Taps the section row, then the question row, picks the answer, and taps the section row once
     * more, so every call taps its section an even number of times.
     */
    private static void answerSection(ActivityMain main, String section, String question, String answer) {
        tapRow(main, section);
        tapRow(main, question);
        pick(answer);
        tapRow(main, section);
    }

    /**
     * Goes to the register tab, presses add and picks the format by its shown name; each idle lets
     * the screen change finish before the next lookup.
     */
    private ActivityMain newEvaluation(String format) {
        ActivityMain main = open();
        click(view(main), R.id.nav_register);
        idle(200);
        click(view(main), R.id.add);
        pick(format);
        idle(300);
        return main;
    }

    /**
     * The search text must match exactly one entry, because the wait only ends when the filtered
     * ListView holds one item, which is then picked by the same text. Picking it leads to a second
     * choice, where the employee is picked by name.
     */
    private static void chooseSubEnvironmentAndEmployee(ActivityMain main, String search, String employee) {
        click(view(main), R.id.sub_environment);
        EditText box = find(latestDialog().getWindow().getDecorView(), EditText.class);
        box.setText(search);
        waitFor("search results", () -> find(latestDialog().getWindow().getDecorView(), android.widget.ListView.class).getCount() == 1);
        pick(search);
        idle(300);
        pick(employee);
    }

    /**
     * Runs the upload service as the host would, forcing collections while it waits (the library
     * holds the app's delegate weakly), then waits for the library to drop the finished task, so
     * that the next upload under the same id is not refused.
     */
    private static void runUpload(Intent upload, String what, BooleanSupplier done) {
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as one start from
        // the system would.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        waitFor(what, () -> {
            System.gc();
            return done.getAsBoolean();
        });
        waitFor("upload task ended", () -> UploadService.getTaskList().isEmpty());
    }

    @Test
    public void listsCountersAndFormatFilter() {
        // The fixtures give this user two scheduled evaluations and none created on the phone.
        ActivityMain main = open();
        assertEquals("2", text(main, R.id.tv_ce_num_scheduled));
        assertEquals("0", text(main, R.id.tv_ce_num_created));
        // Evaluation 500 is copied twice: 502 keeps its user and raises the count to three after
        // sync, while 503 is given to T002 and must not count for this user.
        JsonObject another = server.evaluations.get("500").deepCopy();
        another.addProperty("id", "502");
        server.evaluations.put("502", another);
        JsonObject theirs = another.deepCopy();
        theirs.addProperty("id", "503");
        theirs.addProperty("id_user", "T002");
        server.evaluations.put("503", theirs);
        click(view(main), R.id.nav_sync);
        waitFor("list and counters reloaded", () -> text(main, R.id.tv_ce_num_scheduled).equals("3"));
        RecyclerView scheduled = main.findViewById(R.id.list);
        waitFor("three rows", () -> scheduled.getChildCount() == 3);

        // Spinner position 2 is the format whose title ends in "Tarea crítica"; searching with it
        // leaves one of the three rows.
        click(view(main), R.id.ab_filters);
        View filters = latestDialog().getWindow().getDecorView();
        ((android.widget.Spinner) filters.findViewById(R.id.format_type)).setSelection(2);
        click(filters, R.id.search);
        RecyclerView list = main.findViewById(R.id.list);
        waitFor("filtered list", () -> list.getChildCount() == 1);
        assertTrue(text(main, R.id.ab_title).endsWith("Tarea crítica"));

        // With nothing created yet, the register tab shows the box view with a text inside it.
        click(view(main), R.id.nav_register);
        idle(200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.box).getVisibility());
        assertTrue(find(main.findViewById(R.id.box), TextView.class) != null);
        // The next user of this phone: the counters count only their own evaluations.
        click(view(main), R.id.nav_logout);
        // Logout asks for confirmation, and accept has to be clicked on that dialog before the
        // next open logs someone else in.
        click(latestDialog().getWindow().getDecorView(), R.id.accept);
        ActivityMain next = open("atorres");
        assertEquals("1", text(next, R.id.tv_ce_num_scheduled));
    }

    @Test
    public void newEvaluationScoresAsksForPlanSavesAndUploads() {
        ActivityMain main = newEvaluation("Tarea crítica");
        click(view(main), R.id.save);
        assertEquals("a missing sub-environment is refused", View.GONE, main.findViewById(R.id.ll_success).getVisibility());

        // Choosing the sub-environment also fills the environment field, which the next assertion
        // checks.
        chooseSubEnvironmentAndEmployee(main, "Chancadora", "Luis Quispe");
        assertEquals("Planta concentradora", text(main, R.id.environment));
        // Four "Sí" and one "No" over the five sections give 80, that is 4 of 5 or 80 percent, and
        // the color assertions below check the band that score falls in.
        answerSection(main, "C", "Compromiso", "Sí");
        answerSection(main, "O", "Orden", "Sí");
        answerSection(main, "L", "Limpieza", "Sí");
        answerSection(main, "P", "Prevención", "Sí");
        answerSection(main, "A", "Actitud", "No");
        TextView score = main.findViewById(R.id.total_score);
        assertEquals("80", score.getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.black), score.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.pct_indicador_2), ((ColorDrawable) score.getBackground()).getColor());

        // With this score, save opens the action plan dialog first; the score of 100 in the next
        // test is saved without it.
        click(view(main), R.id.save);
        View plan = latestDialog().getWindow().getDecorView();
        ((EditText) plan.findViewById(R.id.edt_action_plan)).setText("Charla de 5 minutos");
        // The date picker opens first and its OK opens the time picker; both keep their preset
        // values.
        click(plan, R.id.tv_programmed_datetime);
        ((DatePickerDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ((TimePickerDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The plan dialog's own save stores the evaluation, after which the created counter reads
        // 1.
        click(plan, R.id.save);
        idle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_success).getVisibility());
        assertEquals("1", text(main, R.id.tv_ce_num_created));

        // The host starts the upload service the app asked for; a second sincronize meanwhile
        // must not ask again.
        Intent upload = shadowOf(main.getApplication()).getNextStartedService();
        RConnection.sincronize(main);
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
        // Done once no local COLPA evaluation is pending; the server then holds the two fixture
        // evaluations plus this one.
        runUpload(upload, "upload", () -> ColpaEvaluation.getPendingToSync(main).isEmpty());
        assertEquals(3, server.evaluations.size());
        // The new evaluation is the one with not_scheduled equal to 1; if none matched, local
        // stays null and the next line throws.
        ColpaEvaluation local = null;
        for (ColpaEvaluation e : ColpaEvaluation.getAll(main, null)) if (e.not_scheduled == 1) local = e;
        assertTrue(server.evaluations.containsKey(local.id));
        assertEquals("Charla de 5 minutos", server.evaluations.get(local.id).get("action_plan").getAsString());
    }

    @Test
    public void notApplicableSectionsMakeAFullScoreAndDuplicateUploadIsDropped() throws Exception {
        ActivityMain main = newEvaluation("Inspección");
        chooseSubEnvironmentAndEmployee(main, "Galería", "Luis Quispe");
        // Every answered section is set to NA, and the total still reads 100.
        answerSection(main, "C", "Compromiso", "NA");
        answerSection(main, "O", "Orden", "NA");
        answerSection(main, "L", "Limpieza", "NA");
        assertEquals("100", text(main, R.id.total_score));
        click(view(main), R.id.save);
        idle(300);
        assertEquals("no action plan is asked", View.VISIBLE, main.findViewById(R.id.ll_success).getVisibility());

        // An earlier upload of this evaluation reached the server though its answer was lost:
        // the server answers registro_duplicado and the local copy is dropped.
        String id = ColpaEvaluation.getPendingToSync(main).get(0).id;
        // Posts a body carrying only this id straight to the server, outside the app, so the
        // server already has the record when the app's own upload arrives.
        okhttp3.FormBody earlier = new okhttp3.FormBody.Builder().add("username", "jperez").add("password", "clave123")
                .add("evaluation", "{\"id\":\"" + id + "\"}").build();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + "api/sendColpaEvaluation")
                .post(earlier).build()).execute().close();
        Intent upload = shadowOf(main.getApplication()).getNextStartedService();
        // Done once only the two fixture evaluations remain on the phone, meaning the local copy
        // was deleted rather than kept as synced.
        runUpload(upload, "local copy dropped", () -> ColpaEvaluation.getAll(main, null).size() == 2);
        assertTrue(ColpaEvaluation.getPendingToSync(main).isEmpty());
        // Three on the server: the two fixtures and the direct post, with no second record from
        // the app's upload.
        assertEquals(3, server.evaluations.size());
    }

    @Test
    public void sectionPhotoAndChart() throws Exception {
        ActivityMain main = newEvaluation("Ambiente");
        chooseSubEnvironmentAndEmployee(main, "Galería", "Rosa Huamán");
        tapRow(main, "C");
        tapRow(main, "Compromiso");
        // A row that showed "5" with its description, reused for "1", which has none.
        android.widget.ListAdapter answers = find(latestDialog().getWindow().getDecorView(), android.widget.ListView.class).getAdapter();
        // getView(5, null, null) builds a row for position 5; passing it as convertView for
        // position 1 makes the adapter reuse it, and the description text left from 5 must then be
        // cleared.
        View reused = answers.getView(1, answers.getView(5, null, null), null);
        assertEquals("", ((TextView) reused.findViewById(R.id.text1)).getText().toString());
        pick("5");
        assertEquals("environment format averages the sections", "20", text(main, R.id.total_score));
        RecyclerView rows = main.findViewById(R.id.rv_evaluation);
        // The photo row is the last laid-out child holding an img_photo view; if none is laid out,
        // photoRow stays null and the click below throws.
        View photoRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.img_photo) != null) photoRow = rows.getChildAt(i);
        }
        photoRow.findViewById(R.id.card).performClick();
        idle(100);
        View dialog = latestDialog().getWindow().getDecorView();
        // Choose starts the crop activity for a result instead of picking a file on the spot.
        click(dialog, R.id.choose);

        // The host runs the crop activity, and the user picks a picture in it.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // Creating the crop activity is enough for it to start its own pick request, read on the
        // next line.
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create();
        Intent pickRequest = shadowOf(cropper.get()).getNextStartedActivityForResult().intent;
        File picture = new File(main.getCacheDir(), "picked.png");
        // A 1200 by 900 picture, not square, so the 800 by 800 file checked below shows it was
        // cropped square and resized.
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper.get()).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the pick result the crop activity finishes, and its result intent is handed back
        // to main as the answer to the crop request.
        assertTrue(cropper.get().isFinishing());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper.get()).getResultIntent());
        idle(100);
        // Read through reflection so the test inspects the same evaluation object the screen
        // edits.
        ColpaEvaluation evaluation = evaluationShown(main);
        File cropped = new File(evaluation.getImageUrl("C"));
        assertTrue(cropped.exists());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(800, saved.getWidth());
        assertEquals(800, saved.getHeight());

        click(dialog, R.id.remove);
        assertEquals("", evaluation.getImageUrl("C"));
        // A camera app answers OK, but what it wrote is no picture: nothing is attached.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Registers an activity for ACTION_IMAGE_CAPTURE in the shadow package manager, so the
        // capture intent resolves and the camera button can start it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Capture";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(dialog, R.id.camera);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // Writes plain bytes to the uri the app passed in EXTRA_OUTPUT; with invalid image data
        // disallowed above, decoding them fails and nothing is attached.
        try (OutputStream out = main.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write("no picture".getBytes());
        }
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("", evaluation.getImageUrl("C"));
        // The storage permission was never granted in this test, so gallery asks for
        // READ_EXTERNAL_STORAGE first.
        click(dialog, R.id.gallery);
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        click(dialog, R.id.cancel);

        // The chart button builds both the score table and the chart for the evaluation being
        // edited.
        click(view(main), R.id.img_view_chart);
        idle(300);
        TableLayout table = main.findViewById(R.id.tbl_scores);
        assertEquals(6, table.getChildCount());
        assertTrue(main.findViewById(R.id.chart_evaluation).isShown());
        // The system recreates the screen, after a rotation for example: the chart is drawn again.
        controller.recreate();
        assertEquals(6, ((TableLayout) controller.get().findViewById(R.id.tbl_scores)).getChildCount());
    }

    /**
     * Takes the fragment in the container and reads its private mEvaluation field; Field.get
     * throws if another kind of fragment is shown there.
     */
    private static ColpaEvaluation evaluationShown(ActivityMain main) throws Exception {
        java.lang.reflect.Field field = pe.jalvezo.poderosa.fragments.FCEDetails.class.getDeclaredField("mEvaluation");
        field.setAccessible(true);
        return (ColpaEvaluation) field.get(main.getSupportFragmentManager().findFragmentById(R.id.container));
    }
}
