// Stand-in for the Unity engine's player (engine only, not rebuilt). It is the view the activity
// hosts, and UnitySendMessage is where the engine receives messages: each is printed as
// "unity <object> <method> <message>" and kept in order for the game side to read.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String> messages = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = "unity " + obj + " " + method + " " + msg;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println(line);
    }
}
