/*
 * Handles the message LoadingActivity posts after a delay: any message opens MainNewActivity and
 * finishes the loading screen, taking it off the back stack.
 */
package com.example.jindou;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler
{
    final LoadingActivity activity;

    LoadingHandler(LoadingActivity loadingactivity)
    {
        super();
        activity = loadingactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        Intent intent;
        intent = new Intent(activity, MainNewActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
