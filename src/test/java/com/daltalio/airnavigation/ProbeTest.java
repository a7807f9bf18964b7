package com.daltalio.airnavigation;

import android.app.Dialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void tab() throws Exception {
		Device.prepare();
		MapTabActivity a = Robolectric.buildActivity(MapTabActivity.class).setup().get();
		System.out.println("TAB OK " + a.tabHost.getCurrentTabTag() + " loop " + a.loop);
		System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
		engine.ShadowJavaObjectDelegate.send("map_long_touch", "{\"latitude\":46.5,\"longitude\":6.6}");
		ShadowLooper.idleMainLooper();
		System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
	}
}
