package pe.jalvezo.poderosa;

import android.app.Application;
import android.content.Context;

import net.gotev.uploadservice.UploadService;

/**
 * Application class named in the manifest; keeps the application context for code with no
 * Context of its own (db.DB).
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null until this has run.
        context = getApplicationContext();
        // The upload service names its broadcasts after the app, and runs without a notification.
        UploadService.NAMESPACE = getPackageName();
        // Both are set before any upload can start.
        UploadService.EXECUTE_IN_FOREGROUND = false;
    }

    public static Context getContext() {
        return context;
    }
}
