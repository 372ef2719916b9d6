/*
 * Runs a script file named by the "script" system property, one step per line, skipping blank
 * lines and lines that start with '#'. Each step is echoed, its placeholders are filled in by
 * StandIns.expand, and it is split into at most three words. The platform, meta and setting steps
 * change things before the game starts. The first other step launches the host once with the
 * chosen platform, which is "one" unless set. After that, each step goes through a switch. A
 * failing step prints an "error" line and the script goes on.
 */
package com.xl.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the script named by -Dscript, one step a line, and prints what comes back.
 * Steps: platform, meta, setting, call, screen, type, click, back, wait, paid, page, install, sim, balance (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        GameHost host = new GameHost();
        String platform = "one";
        boolean started = false;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            line = StandIns.expand(line);
            // The limit of 3 keeps spaces in the last word. For example, "call pay {\"a\": 1}"
            // gives "call", "pay" and "{\"a\": 1}".
            String[] w = line.split(" ", 3);
            // Only a platform step read before the first launching step has any effect, because
            // launch happens once.
            if (w[0].equals("platform")) {
                platform = w[1];
                continue;
            }
            if (w[0].equals("meta")) {
                // an application meta-data value, as the manifest would give it
                GameHost.metaData().putString(w[1], w.length > 2 ? w[2] : "");
                continue;
            }
            if (w[0].equals("setting")) {
                // a program setting (a public static field), e.g. com.baidu.mgame.onesdk.Config.isShowFloat true
                int dot = w[1].lastIndexOf('.');
                java.lang.reflect.Field f = Class.forName(w[1].substring(0, dot)).getField(w[1].substring(dot + 1));
                // Boolean and int fields get their text parsed, and any other field type gets the
                // raw string. The field must be public and static, since it is set on null.
                f.set(null, f.getType() == boolean.class ? Boolean.valueOf(w[2]) : f.getType() == int.class ? (Object) Integer.valueOf(w[2]) : w[2]);
                continue;
            }
            // The launch is deferred until here, so the meta and setting steps before it are
            // already in place when the game starts.
            if (!started) {
                host.launch(platform);
                started = true;
            }
            try {
                switch (w[0]) {
                    case "call":
                        Object ret = host.call(w[1], w.length > 2 ? w[2] : "");
                        if (ret != null) System.out.println("return " + ret);
                        break;
                    case "screen": System.out.print(host.screen()); break;
                    case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "click": if (w.length > 2) host.click(w[1], w[2]); else host.click(w[1]); break;
                    case "back": host.back(); break;
                    case "wait": host.waitFor(Double.parseDouble(w[1])); break;
                    case "paid": System.out.println("return " + StandIns.paid(w[1])); break;
                    case "page":
                        String[] call = (w.length > 2 ? w[2] : "").split(" ", 2);
                        Object back = host.page(w[1], call[0], call.length > 1 ? call[1] : "");
                        if (back != null) System.out.println("return " + back);
                        break;
                    case "install": GameHost.install(w[1]); break;
                    case "sim": GameHost.sim(w[1]); break;
                    case "balance":
                        // the account's balance in yuan, and the pay password the cashier asks for it (if given)
                        String[] b = w[2].split(" ");
                        standin.SdkServer.accounts.get(w[1]).balance = b[0];
                        standin.SdkServer.accounts.get(w[1]).payPassword = b.length > 1 ? b[1] : "";
                        break;
                    default: System.out.println("unknown step " + w[0]);
                }
            } catch (Exception e) {
                // Steps run by reflection throw InvocationTargetException, so the exception they
                // wrap is the one reported.
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("error " + cause);
                if (System.getProperty("trace") != null) cause.printStackTrace(System.out);
            }
        }
    }
}
