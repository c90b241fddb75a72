package brivotix.whotouchmyphone.Activity;

import android.app.Application;
import android.content.Context;

import brivotix.whotouchmyphone.Service.ServiceController;

/**
 * Keeps the application context for code that is reached without one (settings, boot restart).
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static ServiceController getServiceController() {
        return new ServiceController(context);
    }
}
