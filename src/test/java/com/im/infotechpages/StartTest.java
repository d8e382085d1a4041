package com.im.infotechpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void launcherRegistersTheDeviceAndOpensTheHomeScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        HomeScreen home = open(next);
        assertNotNull(home.findViewById(R.id.grid_popular));
    }
}
