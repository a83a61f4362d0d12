package com.selvarel.synergy.exactfsoffline;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the online flavour (FSOnlineApplication) under Robolectric, with the stub server running: launches
 * the manifest's launcher activity, runs the looper and saves the first screen as start-online.png in the build
 * dir. Not part of the test suite (the name does not end in Test); run it with
 * mvn -B test -Dtest=OnlineStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FSOnlineApplication.class)
public class OnlineStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stub server at " + url + "; first screen: " + savePicture(firstScreen(), "start-online.png"));
    }
}
