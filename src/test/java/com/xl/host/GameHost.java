package com.xl.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.StarSDK;
import com.xl.lrbattle.StarSDKUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Unity engine's part under Robolectric: starts the platform's activity as the launcher does,
 * calls StarSDKUtil as the game's C# side does, follows the activities the SDK starts, and acts
 * on screens as a person does.
 */
public class GameHost {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;

    public static String activityOf(String platform) {
        switch (platform) {
            case "google": return "com.xl.lrbattle.google.UnityPlayerActivity";
            case "baidu": return "com.xl.lrbattle.baidu.UnityPlayerActivity";
            default: return "com.xl.lrbattle.one.UnityPlayerActivity";
        }
    }

    /** Runs the platform in place of the manifest's: meta-data Star_PlatformType and its activity. */
    @SuppressWarnings("unchecked")
    public Activity launch(String platform) throws Exception {
        StandIns.start(RuntimeEnvironment.getApplication());
        metaData().putString("Star_PlatformType", platform);
        Field instance = StarSDK.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field ads = com.xl.lrbattle.one.ad.AdHandle.class.getDeclaredField("instance");
        ads.setAccessible(true);
        ads.set(null, null);
        StarSDK.currentActivity = null;
        // a new process: the SDK's one-second throttles do not remember the last run's clock
        for (String name : new String[]{"lastLoginTime", "lastChangeAccountTime", "lastPayTime"}) {
            Field last = com.baidu.gamesdk.pay.SessionManager.class.getDeclaredField(name);
            last.setAccessible(true);
            last.setLong(null, 0);
        }
        StarSDK.ObserverGameObject = "DragonStarSDK";
        clearMessages();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activityOf(platform));
        stack.add(Robolectric.buildActivity(cls).setup());
        idle();
        return top();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Calls StarSDKUtil.<method> with the rest of the line as the game passes it. */
    public Object call(String method, String rest) throws Exception {
        rest = rest == null ? "" : rest.trim();
        Method chosen = null;
        for (Method m : StarSDKUtil.class.getMethods()) {
            if (!m.getName().equals(method)) continue;
            int n = m.getParameterCount();
            if (n == 0 && rest.isEmpty() || n == 1 && !rest.isEmpty()) { chosen = m; break; }
            if (n == 2) chosen = m;
        }
        if (chosen == null) throw new NoSuchMethodException(method);
        Object[] args = new Object[chosen.getParameterCount()];
        if (args.length == 1) {
            args[0] = rest;
        } else if (args.length == 2) {
            int sp = rest.indexOf(' ');
            args[0] = sp < 0 ? rest : rest.substring(0, sp);
            args[1] = sp < 0 ? "" : rest.substring(sp + 1).trim();
        }
        Class<?>[] types = chosen.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == int.class) args[i] = Integer.parseInt((String) args[i]);
        }
        Object ret = chosen.invoke(null, args);
        idle();
        return ret;
    }

    /** Lets the main looper run, and starts the activities that were asked for. */
    public void idle() {
        carrier();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                allowPermissions();
                continue;
            }
            if (next.getComponent() == null) {
                // another app's screen (settings, browser, store): not run here
                System.out.println("started " + next);
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                stack.add(Robolectric.buildActivity(cls, next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (stack.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            done.pause().stop().destroy();
            try {
                // the finished screen's result goes back to the one that started it for a result
                shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            } catch (NullPointerException e) {
                // "No intent matches": started without asking for a result
                if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) throw e;
            }
            idle();
        }
    }

    /** Permissions the person refuses when the app asks for them; the others are allowed. */
    public final java.util.Set<String> refused = new java.util.HashSet<>();

    /** The person taps "Allow" on the permission dialog ("Deny" for those in refused). */
    private void allowPermissions() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(top()).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (refused.contains(req.requestedPermissions[i])) results[i] = android.content.pm.PackageManager.PERMISSION_DENIED;
            else shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions[i]);
        }
        top().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and background work run for the given time. */
    public void waitFor(double seconds) throws InterruptedException {
        long steps = Math.max(1, Math.round(seconds * 20));
        for (long i = 0; i < steps; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idle();
        }
    }

    /** Lets the main looper and background work run until the view of that id name shows, at most the given time. */
    public boolean awaitView(String idName, double seconds) throws InterruptedException {
        for (long i = Math.round(seconds * 20); i >= 0; i--) {
            if (shown(idName)) return true;
            waitFor(0.05);
        }
        return false;
    }

    /** Waits until the game has got a message for this method, at most the given time. */
    public String awaitMessage(String method, double seconds) throws InterruptedException {
        long steps = Math.max(1, Math.round(seconds * 20));
        for (long i = 0; i <= steps; i++) {
            for (String m : messages()) {
                if (m.split(" ", 4)[2].equals(method)) return m.split(" ", 4).length > 3 ? m.split(" ", 4)[3] : "";
            }
            waitFor(0.05);
        }
        return null;
    }

    public static List<String> messages() {
        synchronized (UnityPlayer.messages) {
            return new ArrayList<>(UnityPlayer.messages);
        }
    }

    public static void clearMessages() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /** The application meta-data as the app reads it. */
    public static android.os.Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) shown.add(d);
        }
        return shown;
    }

    /** The top activity's class, then each shown view: id name, class, text; then each open dialog; then the last toast shown since. */
    public String screen() {
        StringBuilder out = new StringBuilder(top().getClass().getName()).append('\n');
        describe(top().getWindow().getDecorView(), out, "  ");
        for (Dialog d : dialogs()) {
            out.append("dialog ").append(d.getClass().getName()).append('\n');
            describe(d.getWindow().getDecorView(), out, "  ");
        }
        for (View w : windows()) {
            out.append("window ").append(w.getClass().getName()).append('\n');
            describe(w, out, "  ");
        }
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = org.robolectric.shadows.ShadowToast.shownToastCount();
            String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            android.view.View view = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
            if (text == null && view != null) {
                text = texts(view).trim();
            }
            out.append("toast ").append(text).append('\n');
        }
        return out.toString();
    }

    /** The texts of a view that is not on screen (a toast's), in order. */
    private static String texts(View v) {
        String out = v instanceof TextView ? ((TextView) v).getText() + " " : "";
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out += texts(((ViewGroup) v).getChildAt(i));
        }
        return out;
    }

    private void describe(View v, StringBuilder out, String indent) {
        if (!v.isShown()) return;
        String name = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (name != null || text != null && text.length() > 0) {
            out.append(indent).append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
            if (text != null) out.append(" \"").append(text).append('"');
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out, indent);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    public View find(String idName) {
        for (int i = dialogs().size() - 1; i >= 0; i--) {
            View v = find(dialogs().get(i).getWindow().getDecorView(), idName);
            if (v != null) return v;
        }
        View v = find(top().getWindow().getDecorView(), idName);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && v == null; i--) {
            v = "window".equals(idName) ? windows.get(i) : find(windows.get(i), idName);
        }
        if (v == null) throw new IllegalArgumentException("no view " + idName + " shown");
        return v;
    }

    /** Whether a view of that id name shows now. */
    public boolean shown(String idName) {
        try {
            return find(idName) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The text of the shown view of that id name. */
    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    private View find(View v, String idName) {
        if (!v.isShown()) return null;
        if (idName.equals(idName(v))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), idName);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        idle();
    }

    public void click(String idName) {
        View v = find(idName);
        if (windows().contains(v)) tap(v); else v.performClick();
        idle();
    }

    /**
     * Views added straight to the WindowManager (the SDK's float window), not an activity's or a
     * dialog's window. `screen` lists each as "window <class>"; `click window` taps the last one.
     */
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown() && !v.getClass().getName().equals("com.android.internal.policy.DecorView")) shown.add(v);
        }
        return shown;
    }

    /** A finger down and up at the middle of the view: such a window takes taps through its touch listener. */
    private static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The person taps the shown view of that id with that text; the tap reaches the nearest view around it that takes taps. */
    public void click(String idName, String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(0, d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View v = find(root, idName, text);
            if (v == null) continue;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            idle();
            return;
        }
        throw new IllegalArgumentException("no view " + idName + " \"" + text + "\" shown");
    }

    private View find(View v, String idName, String text) {
        if (!v.isShown()) return null;
        if (idName.equals(idName(v)) && v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), idName, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * The shown page's part (a WebView here loads nothing): calls a method of the JavaScript
     * interface that the app registered under that name on the shown WebView, as the page would;
     * with the name "url", goes to the address given as the method (a page that talks back so).
     */
    public Object page(String bridgeName, String method, String arg) throws Exception {
        if (bridgeName.equals("url")) {
            // a page that talks back by going to an address: the client of the WebView that last
            // loaded a page is handed it, as the page's navigation would; one it leaves is loaded
            android.webkit.WebView web = ShadowLoadingWebView.last;
            if (web == null) throw new IllegalArgumentException("no page loaded");
            boolean taken = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, method);
            if (!taken) web.loadUrl(method);
            idle();
            return taken;
        }
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(0, d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            android.webkit.WebView web = webView(root);
            Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(bridgeName);
            if (bridge == null) continue;
            for (Method m : bridge.getClass().getMethods()) {
                if (!m.getName().equals(method) || m.getParameterCount() != (arg.isEmpty() ? 0 : 1)) continue;
                Object ret = m.invoke(bridge, arg.isEmpty() ? new Object[0]
                        : new Object[]{m.getParameterTypes()[0] == int.class ? (Object) Integer.valueOf(arg) : arg});
                idle();
                return ret;
            }
            throw new NoSuchMethodException(bridgeName + "." + method);
        }
        throw new IllegalArgumentException("no page shown with " + bridgeName);
    }

    private static android.webkit.WebView webView(View v) {
        if (!v.isShown()) return null;
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The device has another app installed (Robolectric's package manager). */
    public static void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // an app with a stand-in (StandIns.APPS) opens at that activity, its launcher
        String app = StandIns.APPS.get(packageName);
        if (app != null) {
            android.content.ComponentName launcher = new android.content.ComponentName(packageName, app);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
            android.content.IntentFilter main = new android.content.IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, main);
        }
    }

    /** The device has a ready SIM with this line number, and the app may send texts (SEND_SMS). */
    public static void sim(String lineNumber) {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowTelephonyManager tm = shadowOf(app.getSystemService(android.telephony.TelephonyManager.class));
        tm.setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        tm.setLine1Number(lineNumber);
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS);
    }

    /**
     * The carrier: a text the app sent reaches its number (the SDK's SMS number is SdkServer's),
     * from the SIM's line number, and the "sent" report comes back to the app.
     */
    private static void carrier() {
        org.robolectric.shadows.ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
        if (text == null) return;
        sms.clearLastSentTextMessageParams();
        Application app = RuntimeEnvironment.getApplication();
        if (standin.SdkServer.SMS_NUMBER.equals(text.getDestinationAddress())) {
            standin.SdkServer.receiveSms(app.getSystemService(android.telephony.TelephonyManager.class).getLine1Number(), text.getText());
        }
        try {
            if (text.getSentIntent() != null) text.getSentIntent().send(app, Activity.RESULT_OK, null);
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The person signs in on the SDK's login screen. */
    public void signIn(String name, String password) {
        type("edtAccount", name);
        type("edtPass", password);
        click("cb_agreement");
        click("btnLogin");
    }

    /** The game starts on the platform, inits the SDK and signs in with the run's account: the LOGIN message, or null. */
    public String launchSignedIn(String platform) throws Exception {
        return launchSignedIn(platform, StandIns.ACCOUNT, StandIns.PASSWORD);
    }

    /** The same with another account. */
    public String launchSignedIn(String platform, String name, String password) throws Exception {
        launch(platform);
        call("init", "{}");
        waitFor(2);
        call("login", "");
        waitFor(1);
        signIn(name, password);
        return awaitMessage("StarSDKLoginCallBack", 5);
    }

    public void back() {
        List<Dialog> open = dialogs();
        if (!open.isEmpty()) {
            open.get(open.size() - 1).onBackPressed();
        } else {
            top().onBackPressed();
        }
        idle();
    }
}
