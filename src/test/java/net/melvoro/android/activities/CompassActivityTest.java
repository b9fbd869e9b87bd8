package net.melvoro.android.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.android.drawer.Item;
import net.melvoro.jdate.City;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.MainLooperWait.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
    private CalJApp app;
    private ShadowSensorManager sensors;
    private Sensor accelerometer, magnetic;

    @Before
    public void setUp() {
        // Activities as on a device, where they have a display (the compass reads its rotation).
        System.setProperty("robolectric.createActivityContexts", "true");
        app = (CalJApp) RuntimeEnvironment.getApplication();
        app.putPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, true);
        app.setCity(City.defaultCity());
        sensors = shadowOf(app.getSystemService(SensorManager.class));
        sensors.addSensor(accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.createActivityContexts");
    }

    /** Lying flat, its top towards the given azimuth (degrees east of magnetic north). */
    private void holdFlatTowards(double azimuth) {
        double a = Math.toRadians(azimuth);
        for (int i = 0; i < 100; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, 9.81f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                    .setValues(new float[]{(float) (-20 * Math.sin(a)), (float) (20 * Math.cos(a)), -40f}).build());
        }
    }

    @Test
    public void showsTheBearingToJerusalemAndTheBookWhenPointingThere() {
        Activity main = AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ListView drawer = main.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if (drawer.getAdapter().getItem(i) instanceof Item && "Towards Jerusalem".equals(((Item) drawer.getAdapter().getItem(i)).title))
                drawer.performItemClick(null, i, i);
        shadowOf(getMainLooper()).idle();
        // Built from the intent rather than followed by AppStart: it asks for the location permission.
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // Paris to Jerusalem along the rhumb line: 124.51 degrees.
        assertEquals("125°", texts(compass.findViewById(R.id.tvHeading)).get(0));
        compass.onAccuracyChanged(magnetic, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        holdFlatTowards(0);
        assertEquals(View.VISIBLE, compass.findViewById(R.id.imgContainer).getVisibility());
        assertEquals(View.INVISIBLE, compass.findViewById(R.id.img_book).getVisibility());
        holdFlatTowards(124);
        assertEquals(View.VISIBLE, compass.findViewById(R.id.img_book).getVisibility());

        // Location permission asked (request 411) and granted: the answer reaches the location service.
        assertEquals(411, shadowOf(compass).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        compass.onRequestPermissionsResult(411, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        assertEquals("125°", texts(compass.findViewById(R.id.tvHeading)).get(0));
    }
}
