package com.xl.lrbattle.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.baidu.gamesdk.LoginActivity;
import com.xl.host.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one platform's jobs, from the launcher, as the game calls StarSDKUtil. */
@RunWith(RobolectricTestRunner.class)
public class OnePlatformTest {
    private final GameHost host = new GameHost();

    @Before
    public void start() throws Exception {
        host.launch("one");
        host.call("init", "{\"ObserverGameObject\":\"Game\"}");
        host.waitFor(2);
    }

    @Test
    public void loginOpensTheSdkLoginScreen() throws Exception {
        host.call("login", "");
        host.waitFor(1);
        assertEquals(LoginActivity.class, host.top().getClass());
        assertNotNull(host.find("edtAccount"));
        assertNotNull(host.find("btnLogin"));
    }
}
