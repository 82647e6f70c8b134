/*
 * Sends requests to the server. Callers set the base url, the base parameters kept for every
 * request, an endpoint name through api(), and this request's own parameters, then call get or
 * post. request merges the two parameter maps and empties the per-request one. It calls onStart on
 * the calling thread and hands the call to OkHttp's threads. Answers and network errors are posted
 * to the main looper. Only an invalid address reports onError synchronously on the caller's
 * thread.
 */
package pe.jalvezo.poderosa.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pe.jalvezo.poderosa.listeners.L;

/**
 * Requests to the server: the endpoint named by api() under a base url, the base parameters plus
 * this request's own, answered on the main thread parsed by Gson.
 */
public class Http {

    /**
     * One client is shared by every instance. Reads get a longer limit than connecting does.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final Gson gson = new Gson();
    private final Map<String, String> baseParams = new LinkedHashMap<>();
    /**
     * Not final because request swaps in a new map after each send. These parameters therefore
     * apply to one request only, while baseParams and api persist.
     */
    private Map<String, String> params = new LinkedHashMap<>();
    private String url;
    private String api = "";

    public void setUrl(String url) {
        this.url = url;
    }

    public void paramBase(String key, Object value) {
        baseParams.put(key, String.valueOf(value));
    }

    public void api(String name) {
        api = name;
    }

    public void param(String key, Object value) {
        // null becomes an empty string rather than "null". paramBase does not do this.
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public void paramModel(String key, Object model) {
        params.put(key, gson.toJson(model));
    }

    public <T> void get(String url, Type type, L<T> l) {
        request(false, url, type, l);
    }

    public <T> void get(Type type, L<T> l) {
        request(false, url, type, l);
    }

    public <T> void post(Type type, L<T> l) {
        request(true, url, type, l);
    }

    private <T> void request(boolean post, String base, final Type type, final L<T> l) {
        // Per-request values override base values with the same key, because they are put second.
        // LinkedHashMap keeps the insertion order for the form or the query.
        Map<String, String> all = new LinkedHashMap<>(baseParams);
        all.putAll(params);
        params = new LinkedHashMap<>();
        l.onStart();
        Request.Builder builder = new Request.Builder();
        try {
            // The endpoint name is appended to the base with nothing in between, so the base must
            // end with the separator the server expects. A result that does not parse is reported
            // as an invalid address.
            HttpUrl.Builder target = HttpUrl.get(base + api).newBuilder();
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : all.entrySet()) form.add(p.getKey(), p.getValue());
                builder.post(form.build());
            } else {
                for (Map.Entry<String, String> p : all.entrySet()) target.addQueryParameter(p.getKey(), p.getValue());
            }
            builder.url(target.build());
        } catch (IllegalArgumentException e) {
            l.onError("Dirección no válida");
            return;
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(l, "Sin conexión con el servidor");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    error(l, "Error del servidor (" + response.code() + ")");
                    return;
                }
                final T result;
                try {
                    // Gson returns null for an empty body. That case is reported below as an empty
                    // response, not as a parse error.
                    result = gson.fromJson(body, type);
                } catch (RuntimeException e) {
                    error(l, "Respuesta no válida del servidor");
                    return;
                }
                if (result == null) {
                    error(l, "Respuesta vacía del servidor");
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onSuccess(result);
                    }
                });
            }
        });
    }

    private void error(final L<?> l, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onError(message);
            }
        });
    }
}
