package com.seltaren.eezytrace.common.exception;

import android.content.Context;
import android.content.Intent;

import com.seltaren.eezyandroidlib.exception.EezyInterceptExceptionHandler;
import com.seltaren.eezytrace.app.helper.IntentHelper;

/**
 * Handler of the uncaught exceptions of the application: the base class logs the exception, the
 * application is sent back to its main screen, then the previous default handler takes the exception.
 */
public class InterceptExceptionHandler extends EezyInterceptExceptionHandler {

    public InterceptExceptionHandler(Context context) {
        super(context);
    }

    @Override
    protected void redirectionActivity() {
        // The handler runs outside any activity: a new task is needed, and the old one is cleared.
        Intent intent = IntentHelper.getMainIntent(mContext);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }
}
