/*
 * Checks a first launch. The Robolectric application is AirApplication, and the databases folder
 * already exists in the external cache. StartupActivity shows its version line and starts the
 * resources copy step for a result rather than as a plain activity.
 */
package com.daltalio.airnavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.daltalio.airnavigation.startup.StartupActivity;
import com.daltalio.airnavigation.startup.XampleResourcesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Before
	public void device() throws Exception {
		Device.prepare();
	}

	@Test
	public void appStartsThroughApplicationAndFirstStep() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AirApplication);
		File databases = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "databases");
		// The folder is checked before any activity is built, so it must have been created during
		// application start-up.
		assertTrue("initPaths creates the folders", databases.isDirectory());

		// setup() runs create, start and resume, so the first step has already been started by the
		// time get() returns.
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();

		assertEquals("Version: 8.3, 83\n", ((TextView) startup.findViewById(R.id.version)).getText().toString());
		// A new install has nothing to upgrade, so the first step to start is the resources copy.
		assertEquals(XampleResourcesActivity.class.getName(),
				shadowOf(startup).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
