package com.xl.host;

import android.content.Context;

/**
 * Starts the stand-in servers on 127.0.0.1 and points the program's settings at them.
 */
public class StandIns {
    public static void start(Context context) throws Exception {
        standin.GameServer.start();
    }
}
