/*
 * Drives the compass screen under Robolectric with shadow sensors. The accelerometer and
 * magnetometer are added to the shadow sensor manager before the activity is built, so the
 * activity can find and listen to them. holdFlatTowards then pushes synthetic readings to every
 * registered listener. The test checks the bearing printed from the default city, that the book
 * image shows only when the device points along that bearing, and that a granted location
 * permission leaves the bearing unchanged.
 */
package net.melvoro.android.activities;

import android.Manifest;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.jdate.City;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
    private final CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
    /**
     * Events sent through this shadow reach only listeners already registered, so the activity
     * must be built before holdFlatTowards is called.
     */
    private final ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @After
    public void tearDown() {
        // The property is process-wide and outlives the test; clearing it keeps later tests in the
        // same JVM from building activity contexts.
        System.clearProperty("robolectric.createActivityContexts");
    }

    /** Lying flat, its top towards the azimuth (degrees east of magnetic north). */
    private void holdFlatTowards(double azimuth) {
        // Horizontal field of strength 20 towards magnetic north, in device axes (-20 sin a, 20
        // cos a). For 124 degrees that is about (-16.58, -11.18); the -40 on z is the part
        // pointing into the ground.
        double a = Math.toRadians(azimuth);
        // The same pair is sent 100 times, so all the recent readings the activity may combine
        // hold these values.
        for (int i = 0; i < 100; i++) {
            // Gravity on z only means the device lies flat, screen up.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, 9.81f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                    .setValues(new float[]{(float) (-20 * Math.sin(a)), (float) (20 * Math.cos(a)), -40f}).build());
        }
    }

    @Test
    public void showsTheBearingToJerusalemAndTheBookWhenPointingThere() {
        // Activities as on a device, with a display: the compass reads its rotation.
        System.setProperty("robolectric.createActivityContexts", "true");
        // Added before the activity exists, so its sensor lookup finds both.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        app.setCity(City.defaultCity());
        // Built from the intent, not followed by AppStart: it asks for the location permission.
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, fromDrawer(startApp(), "Towards Jerusalem")).setup().get();

        // From Paris along the rhumb line: 124.51 degrees.
        assertEquals("125°", texts(compass.findViewById(R.id.tvHeading)).get(0));
        // High accuracy is reported for the magnetometer before any reading arrives.
        compass.onAccuracyChanged(magnetic, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // Top to the north, about 125 degrees off the bearing: the compass shows, but the book
        // stays hidden.
        holdFlatTowards(0);
        assertEquals(View.VISIBLE, compass.findViewById(R.id.imgContainer).getVisibility());
        assertEquals(View.INVISIBLE, compass.findViewById(R.id.img_book).getVisibility());
        // 124 degrees is within about half a degree of the 124.51 bearing, so the book appears.
        holdFlatTowards(124);
        assertEquals(View.VISIBLE, compass.findViewById(R.id.img_book).getVisibility());

        // The permission granted (request 411) reaches the location service, which finds no
        // location services here; the compass goes on.
        assertEquals(411, shadowOf(compass).getLastRequestedPermission().requestCode);
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app).grantPermissions(location);
        // 0 is PackageManager.PERMISSION_GRANTED, once for each of the two permissions.
        compass.onRequestPermissionsResult(411, location, new int[]{0, 0});
        // Runs what the permission result posted on the main looper before the heading is read
        // again.
        shadowOf(getMainLooper()).idle();
        assertEquals("125°", texts(compass.findViewById(R.id.tvHeading)).get(0));
    }
}
