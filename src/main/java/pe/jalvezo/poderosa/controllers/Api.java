/*
 * Wraps the app's server calls behind one shared instance. The constructor configures a single
 * Http helper with the API URL and parameters sent on every request, including stored credentials
 * when a user is logged in. Most methods then name an endpoint, add their parameters on that
 * helper, and send with a result type and listener. sendColpaEvaluation instead uses a background
 * multipart upload that attaches local image files and reports through the same listener type.
 * Because credentials are read only when an instance is built, newIns must be used to pick up a
 * changed user.
 */
package pe.jalvezo.poderosa.controllers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pe.jalvezo.poderosa.dialogs.DFilters;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.models.AllData;
import pe.jalvezo.poderosa.models.ColpaEvaluation;
import pe.jalvezo.poderosa.models.First;
import pe.jalvezo.poderosa.models.OAction;
import pe.jalvezo.poderosa.models.OActionItem;
import pe.jalvezo.poderosa.models.OCondition;
import pe.jalvezo.poderosa.models.OConditionItem;
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.models.Rsp;
import pe.jalvezo.poderosa.models.SendCERsp;
import pe.jalvezo.poderosa.models.SyncDates;
import pe.jalvezo.poderosa.models.User;
import pe.jalvezo.poderosa.utils.Http;
import pe.jalvezo.poderosa.utils.Pref;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class Api {
    public static final boolean DEBUG = false;

    /**
     * The base URL can be replaced through the system property poderosa.url. Auth and API
     * endpoints are both built under it.
     */
    private static final String URL_BASE = System.getProperty("poderosa.url", "http://203.0.113.10/poderosa/app/");
    private static final String URL_AUTH = URL_BASE + "auth/";
    private static final String URL_API = URL_BASE + "api/";

    private static Api instance;

    /**
     * Reuses the existing instance and ignores the context after the first call, so stored
     * credentials are not reread.
     */
    public static Api ins(Context context) {
        if (instance == null) {
            instance = new Api(context);
        }
        return instance;
    }

    /**
     * Always builds and installs a fresh instance, rereading the stored user so credentials saved
     * since the last build are sent.
     */
    public static Api newIns(Context context) {
        instance = new Api(context);
        return instance;
    }

    /**
     * One helper is shared by every call on this instance. Each method sets the endpoint and its
     * parameters on it right before sending.
     */
    private Http http = new Http();
    /** The upload library holds its delegate only weakly: this keeps the current upload's answer. */
    private UploadStatusDelegate uploadDelegate;

    private Api(Context context) {
        http.setUrl(URL_API);
        // Base parameters travel with every request made through http.
        http.paramBase("app_version", "1.23");
        http.paramBase("app_os", "android");
        // Logged-in users send their credentials with every request
        User user = Pref.ins(context).getUser();
        if (user.isLogged()) {
            http.paramBase("username", user.username);
            http.paramBase("password", user.password);
        }
    }

    /**
     * Sent to the auth URL rather than URL_API, with the credentials passed as ordinary
     * parameters.
     */
    public void login(String user, String pass, L<User> l) {
        http.api("login");
        http.param("username", user);
        http.param("password", pass);
        http.get(URL_AUTH, User.class, l);
    }

    public void forgot(String email, L<Rsp> l) {
        http.api("forgot");
        http.param("email", email);
        http.get(URL_AUTH, Rsp.class, l);
    }

    public void first(L<First> l) {
        http.api("first");
        http.post(First.class, l);
    }

    /**
     * Blanks the name of every action, condition and their items before serializing. This changes
     * the caller's Observation in place. The actions, conditions and every items list must be
     * non-null or the loops throw.
     */
    public void addObservation(Observation o, L<Rsp> l) {

        for (OAction a : o.actions) {
            a.name = "";
            for (OActionItem i : a.items) {
                i.name = "";
            }
        }

        for (OCondition c : o.conditions) {
            c.name = "";
            for (OConditionItem i : c.items) {
                i.name = "";
            }
        }

        http.api("addObservation");
        // The whole observation is sent as one model parameter named observation.
        http.paramModel("observation", o);
        http.post(Rsp.class, l);
    }

    public void getAllData(SyncDates dates, L<AllData> l) {
        http.api("getAllData");
        http.paramModel("dates", dates);
        http.get(AllData.class, l);
    }

    /**
     * The anonymous TypeToken subclass keeps ArrayList<Observation> at runtime so the response
     * parses as a list.
     */
    public void getObservations(DFilters.Filter filter, L<List<Observation>> l) {
        http.api("getObservations");
        http.param("month", filter.month);
        http.param("year", filter.year);
        http.param("id_process", filter.id_process);
        http.get(new TypeToken<ArrayList<Observation>>() {
        }.getType(), l);
    }

    public void removeObservation(String observation_id, L<Rsp> l) {
        http.api("removeObservation");
        http.param("id", observation_id);
        http.get(Rsp.class, l);
    }

    /**
     * The flag is sent under the parameter name scheduled, with the value as passed.
     */
    public void getColpaEvaluations(String datetime, boolean not_scheduled, L<List<ColpaEvaluation>> l) {
        http.api("getColpaEvaluations");
        http.param("last_sync_datetime", datetime);
        http.param("scheduled", not_scheduled);
        http.get(new TypeToken<ArrayList<ColpaEvaluation>>() {
        }.getType(), l);
    }

    /**
     * Same endpoint without the scheduled parameter.
     */
    public void getColpaEvaluations(String datetime, L<List<ColpaEvaluation>> l) {
        http.api("getColpaEvaluations");
        http.param("last_sync_datetime", datetime);
        http.get(new TypeToken<ArrayList<ColpaEvaluation>>() {
        }.getType(), l);

    }

    /**
     * Retrofit description of a multipart POST carrying credentials, the evaluation and five image
     * parts.
     */
    interface ApiConfig {

        @Multipart
        @POST("sendColpaEvaluation")
        Call<SendCERsp> sendColpaEvaluation(
                @Part("username") RequestBody username, @Part("password") RequestBody password, @Part("evaluation") RequestBody evaluation,
                @Part MultipartBody.Part image_c,
                @Part MultipartBody.Part image_o,
                @Part MultipartBody.Part image_l,
                @Part MultipartBody.Part image_p,
                @Part MultipartBody.Part image_a);
    }

    /**
     * Gives a form-data part named file_image_ plus type for a path starting with "/", and null
     * for any other value, including null. The part uses the file's own name and the
     * multipart/form-data media type.
     */
    private MultipartBody.Part _makeMultipartInitial(String path, String type) {

        if (path != null && path.startsWith("/")) {
            Log.i("ACS.Api", "file append " + type + " : " + path);
            File file = new File(path);
            RequestBody requestBodyFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            return MultipartBody.Part.createFormData("file_image_" + type, file.getName(), requestBodyFile);
        } else {
            Log.i("ACS.Api", "no append file " + type + ": " + path);
            return null;
        }
    }

    /**
     * Credentials come from Pref at call time and not from the base parameters, so this works even
     * on an instance built before login.
     */
    public void sendColpaEvaluation(Context context, final ColpaEvaluation m, final L<SendCERsp> callback) {

        final Gson gson = new Gson();

        User u = Pref.ins(context).getUser();

        // The notification shows one title for every status, plays no ringtone, clears when
        // tapped, and clears itself on completion, error or cancellation.
        UploadNotificationConfig config = new UploadNotificationConfig();
        config.setTitleForAllStatuses("Sincronizando...");
        config.setRingToneEnabled(false);
        config.setClearOnActionForAllStatuses(true);

        config.getCompleted().autoClear = true;
        config.getError().autoClear = true;
        config.getCancelled().autoClear = true;

        try {
            MultipartUploadRequest uploadRequest = new MultipartUploadRequest(context, "002", URL_API + "sendColpaEvaluation");

            // Only values starting with "/" are attached as files, under file_image_ plus the
            // suffix. Any other value, including null, is left out. Only the c image logs the
            // skip.
            if (m.image_url_c != null && m.image_url_c.startsWith("/")) {
                Log.i("ACS.Api", "file append c : " + m.image_url_c);
                uploadRequest.addFileToUpload(m.image_url_c, "file_image_c");
            } else {
                Log.i("ACS.Api", "no append file c: " + m.image_url_c);
            }
            if (m.image_url_o != null && m.image_url_o.startsWith("/")) {
                Log.i("ACS.Api", "file append o : " + m.image_url_o);
                uploadRequest.addFileToUpload(m.image_url_o, "file_image_o");
            }
            if (m.image_url_l != null && m.image_url_l.startsWith("/")) {
                Log.i("ACS.Api", "file append l : " + m.image_url_l);
                uploadRequest.addFileToUpload(m.image_url_l, "file_image_l");
            }
            if (m.image_url_p != null && m.image_url_p.startsWith("/")) {
                Log.i("ACS.Api", "file append p : " + m.image_url_p);
                uploadRequest.addFileToUpload(m.image_url_p, "file_image_p");
            }
            if (m.image_url_a != null && m.image_url_a.startsWith("/")) {
                Log.i("ACS.Api", "file append a : " + m.image_url_a);
                uploadRequest.addFileToUpload(m.image_url_a, "file_image_a");
            }

            // The evaluation travels as JSON in the evaluation parameter, alongside the
            // credentials.
            uploadRequest
                    .setUsesFixedLengthStreamingMode(true)
                    .setMethod("POST")
                    .setUtf8Charset()
                    .setNotificationConfig(config)
                    .setMaxRetries(1)
                    .addParameter("username", u.username)
                    .addParameter("password", u.password)
                    .addParameter("evaluation", gson.toJson(m))
                    .setDelegate(uploadDelegate = new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            // Errors and cancellations both reach the listener as onError with an
                            // empty message, and the exception is not passed on.
                            callback.onError("");
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            String response = serverResponse.getBodyAsString();
                            Log.i("ACS.Api", String.format("result: %s", response));
                            // If the body is not valid JSON, Gson throws inside this callback, and
                            // callback.onError is not called.
                            SendCERsp result = gson.fromJson(response, SendCERsp.class);
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            callback.onError("");
                        }
                    });

            // onStart runs only after the request is fully built, so a failure while building
            // reports onError without any onStart.
            callback.onStart();
            uploadRequest.startUpload();

        } catch (Exception e) {
            // A failure from startUpload arrives after onStart was already called.
            Log.e("ACS", e.getMessage(), e);
            callback.onError("");
        }

    }

}
