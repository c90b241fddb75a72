package brivotix.whotouchmyphone.Service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts RecoredService from places that have no activity, such as the boot receiver.
 */
public class ServiceController {
    private final Context context;

    public ServiceController(Context context) {
        this.context = context;
    }

    public void startService() {
        context.startService(new Intent(context, RecoredService.class));
    }
}
