/*
 * Shows a compass dial and a needle pointing toward Jerusalem, driven by accelerometer and
 * magnetometer readings and by the device position. lowPass smooths the sensor samples,
 * onSensorChanged turns them into azimuth, pitch and roll, and redrawCompass draws them. Location
 * updates from FuseGpsService replace the starting coordinates taken from the app's city and force
 * a redraw. Listeners and location updates start in onResume and stop in onPause.
 * onAccuracyChanged shows the dial and book only at high magnetometer accuracy, and a tilt beyond
 * 0.6 rad hides them.
 */
package net.melvoro.android.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import net.melvoro.android.CalJApp;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.android.services.BearingCalculatorRhumb;
import net.melvoro.android.services.FuseGpsService;

/*
    Compass showing the direction of Jerusalem from the current position,
    using the accelerometer and magnetic field sensors.
*/

public class CompassActivity extends Activity implements SensorEventListener
{
    private ContextWrapper localizedContext;

    /**
     * Azimuth in radians from getOrientation, shifted by the display rotation; pitch and roll are
     * also radians.
     */
    float azimut;
    float pitch;
    float roll;
    /**
     * Smoothing weight: each new sample moves the stored value 10% of the way toward itself.
     */
    static final float ALPHA = 0.1f;// low pass filter
    /**
     * Smoothed sensor vectors; each stays null until its first sample arrives, and no orientation
     * is computed until both are set.
     */
    float[] mGravity;
    float[] mGeomagnetic;

    /**
     * Fixed target for the bearing computed in bearingToJerusalem.
     */
    private final double JERUSALEM_LAT = 31.7774197;
    private final double JERUSALEM_LON = 35.2352412;
    private TextView tvHeading, tvPosition;
    /**
     * Format strings read once in onCreate; position is formatted with two floats and heading with
     * one int.
     */
    private String stringFormatPositionLatLon, stringFormatHeading;
    /**
     * Set only by onAccuracyChanged; while false, redrawCompass never makes the dial or the book
     * visible.
     */
    private boolean accuracyIsEnough = false;

    private ImageView imageCompass;
    private ImageView imageDirectionJer;
    private ImageView imageBook;
    private View imgContainer;
    private View vwCalibrateInstructions;
    /**
     * Rotation last applied to the dial in degrees, stored as the negated azimuth; the next
     * animation starts from it.
     */
    private float currentDegree = 0f;

    private SensorManager mSensorManager;
    FuseGpsService fuseGpsService;
    /**
     * Position used for the bearing, kept as floats; it starts at the app's city and then follows
     * location updates.
     */
    float longitude, latitude;

    protected void inflateView(int layoutId) {
        // The wrapped context is stored as a side effect, so inflateView must run before
        // getLocalizedString.
        LayoutInflater factory = LayoutInflater.from(localizedContext = LocaleHelper.wrap(this));
        final View view = factory.inflate(layoutId, null);
        setContentView(view);
    }

    public String getLocalizedString(int textIdentifier) {
        return localizedContext.getString(textIdentifier);
    }

    private void openExternalBrowserForHelp() {
        // Picks the help page by UI language; any language other than French gets the English
        // page.
        String helpUrl = "fr".equals(CalJApp.getInstance().getUiLanguage())?
                "https://blog.app-help.example/fr/boussole-amida/" :
                "https://blog.app-help.example/en/jerusalem-compass/";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
        try {
            startActivity(i);
        }
        catch (ActivityNotFoundException eone) {
            Toast.makeText(this, "Failed to open browser.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CalJApp.getInstance().initializeMaps();

        inflateView(R.layout.activity_compass);
        setTitle(getLocalizedString(R.string.title_activity_compass));

        // our compass image
        imageCompass = findViewById(R.id.imageViewCompass);
        imageDirectionJer = findViewById(R.id.imageViewDirection);
        imageBook = findViewById(R.id.img_book);
        imgContainer = findViewById(R.id.imgContainer);
        vwCalibrateInstructions = findViewById(R.id.calibrate_instructions);
        View view = findViewById(R.id.btn_compass_help);
        if (view != null)
            view.setOnClickListener(v -> { openExternalBrowserForHelp(); });

        // TextView that will tell the user what degree is he heading
        tvHeading = findViewById(R.id.tvHeading);

        // TextView that will tell the user his position
        tvPosition = findViewById(R.id.tvPosition);

        stringFormatPositionLatLon = getLocalizedString(R.string.position);
        stringFormatHeading = getLocalizedString(R.string.heading_degrees);

        // Starting from the city's coordinates lets the bearing appear before any location fix
        // arrives.
        latitude = (float)CalJApp.getInstance().getCity().getLatitude();
        longitude = (float)CalJApp.getInstance().getCity().getLongitude();
        fuseGpsService = new FuseGpsService(this);

        // initialize your android device sensor capabilities
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        CalJApp.getInstance().bi("compass");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forced so the position text and needle refresh even when the azimuth has not moved since
        // the pause.
        redrawCompass(true);

        Sensor sAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor sMagField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // SENSOR_DELAY_GAME gives frequent samples for a smooth dial; both listeners are removed
        // together in onPause.
        mSensorManager.registerListener(this, sAccel, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, sMagField, SensorManager.SENSOR_DELAY_GAME);

        doStartLocationUpdatesMonitor();
    }

    private void doStartLocationUpdatesMonitor() {
        // Every fix replaces the coordinates and forces a redraw, because a new position changes
        // the bearing even when the heading is steady.
        fuseGpsService.start(new FuseGpsService.OnReceiveLocation() {
            public void onStatus(boolean hasPermissions) { }
            public void onReceive(LatLng position) {
                latitude = (float) position.latitude;
                longitude = (float) position.longitude;
                redrawCompass(true);
            }
        }, 2000);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // ignore sensor changes while paused
        mSensorManager.unregisterListener(this);
        if (fuseGpsService != null) {
            fuseGpsService.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is forwarded; the permissions and grant results are not passed on.
        fuseGpsService.onRequestPermissionsResult(requestCode);
    }

    /**
     * Rhumb-line bearing in degrees from the given point to the fixed Jerusalem coordinates;
     * redrawCompass wraps it into 0..359 for display.
     */
    private double bearingToJerusalem(double lat, double lon){
        BearingCalculatorRhumb bc = new BearingCalculatorRhumb();
        return bc.calculate(lat, lon, JERUSALEM_LAT, JERUSALEM_LON);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // clone() is needed because the framework may reuse the values array between events,
            // and on the first call lowPass keeps the very array it is given.
            mGravity = lowPass(event.values.clone(), mGravity);
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = lowPass(event.values.clone(), mGeomagnetic);
        }
        // Orientation needs both vectors, so early events of only one type are smoothed but
        // nothing is drawn.
        if (mGravity != null && mGeomagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];
            // getRotationMatrix fails when the vectors cannot define a frame, such as near free
            // fall; those samples are skipped.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);
                azimut = orientation[0]; // orientation contains: azimuth, pitch and roll
                pitch = orientation[1];
                roll = orientation[2];

                // Lines below needed for tilt value to be around 0:
                pitch = Math.round(pitch * 10000.0) / 10000.000f;
                roll = Math.round(roll * 10000.0) / 10000.000f;

                int sensorRotation;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    sensorRotation = getDisplay().getRotation();
                else {
                    WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
                    sensorRotation = w.getDefaultDisplay().getRotation();
                }
                // getRotation gives 0 to 3 quarter turns, and times 90 gives degrees: ROTATION_90
                // becomes 90, which adds π/2 to the azimuth so the heading follows the screen in
                // landscape.
                sensorRotation *= 90;
                azimut += Math.toRadians(sensorRotation);

                // The redraw is not forced, so changes under 1.5 degrees are skipped.
                redrawCompass(false);
            }
        }
    }

    /**
     * Exponential smoothing in place: with stored value 10 and input 20, the new value is 10 + 0.1
     * × (20 − 10) = 11. When output is null, the raw input array becomes the stored state.
     */
    protected float[] lowPass( float[] input, float[] output ) {
        if( output == null ) return input;
        for( int i=0; i<input.length; i++ ) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }

    /**
     * Updates both texts on every call, then either hides the visuals when the phone is tilted, or
     * rotates the dial to minus the azimuth and the needle to that angle plus the bearing.
     */
    private void redrawCompass(boolean forceRedraw) {

        // Get the azimuth value (orientation[0]) in degrees
        float degree = Math.round(Math.toDegrees(azimut));

        // Bearing from the current position to Jerusalem
        float jerusalemDirection = (float)bearingToJerusalem(latitude, longitude);

        tvPosition.setText(String.format(Locale.US, stringFormatPositionLatLon, latitude, longitude));
        // Adding 360 before % 360 maps a negative bearing into 0..359: −90 gives 270 % 360 = 270.
        tvHeading.setText(String.format(Locale.US, stringFormatHeading, (Math.round(jerusalemDirection)+360) % 360));

        // 0.6 rad is about 34 degrees of pitch or roll.
        if (Math.abs(roll) > 0.6f || Math.abs(pitch) > 0.6f) {
            // Do not display image if phone not level enough
            imgContainer.setVisibility(View.INVISIBLE);
            tvHeading.setVisibility(View.INVISIBLE);
            imageBook.setVisibility(View.INVISIBLE);
        }
        else
        {
            if (accuracyIsEnough)
            {
                // Display image icon if we have a horizontal position
                imgContainer.setVisibility(View.VISIBLE);
                tvHeading.setVisibility(View.VISIBLE);
            }

            // Skip small changes unless a redraw is forced (e.g. position changed)
            boolean notEnoughDiff = Math.abs(Math.abs(degree) - Math.abs(currentDegree)) < 1.5;
            // Absolute values are compared: with degree 100 and currentDegree −99 the difference
            // is 1, under 1.5, so an unforced call returns here.
            if (!forceRedraw && notEnoughDiff)
                return;

            // create a rotation animation (reverse turn degree degrees)
            float fromDegree = currentDegree;
            // The dial turns opposite to the heading, so north on the image keeps pointing north.
            float toDegree = -degree;

            // Avoid a full backward turn when wrapping around 360/0
            if (Math.abs(fromDegree - toDegree) >= 360 - 2.5) {
                // For example, from −359 to −1 the gap is 358, at least 357.5, so the animation
                // starts at the target and jumps instead of spinning nearly a full turn.
                fromDegree = toDegree;
            }

            RotateAnimation ra = new RotateAnimation(
                    fromDegree,
                    toDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

            // how long the animation will take place
            ra.setDuration(210);
            // Keeps the final angle after the 210 ms animation so the image does not snap back.
            ra.setFillAfter(true);

            imageCompass.startAnimation(ra);

            // The needle adds the bearing to the dial's angle, so it points toward Jerusalem
            // relative to north on the dial.
            RotateAnimation ra2 = new RotateAnimation(
                    fromDegree + jerusalemDirection,
                    toDegree + jerusalemDirection,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

            // how long the animation will take place
            ra2.setDuration(210);
            ra2.setFillAfter(true);

            imageDirectionJer.startAnimation(ra2);

            // Sets the current degree, to the last one for the next drawing
            currentDegree = toDegree; // -degree

            // Show the book when pointing toward Jerusalem
            boolean shouldShowBook = Math.round(Math.abs(currentDegree + jerusalemDirection)) % 360 <= 5;
            // The sum is near 0 when facing Jerusalem: currentDegree −88 with bearing 90 gives
            // round(2) % 360 = 2, within 5, so the book shows when accuracy is high.
            if (shouldShowBook && accuracyIsEnough)
                imageBook.setVisibility(View.VISIBLE);
            else
                imageBook.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // Only magnetometer accuracy counts; accuracy changes from the accelerometer are ignored.
        if (sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD)
            return;

        // Any level below high, including medium, hides the dial and book and shows the
        // calibration instructions.
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            accuracyIsEnough = true;
            imgContainer.setVisibility(View.VISIBLE);
            vwCalibrateInstructions.setVisibility(View.GONE);
        }
        else {
            accuracyIsEnough = false;
            imgContainer.setVisibility(View.INVISIBLE);
            imageBook.setVisibility(View.INVISIBLE);
            vwCalibrateInstructions.setVisibility(View.VISIBLE);
        }
    }
}
