/*
 * Rotates a compass image by the device's azimuth to show a qibla direction. start() prefers the
 * rotation-vector sensor and falls back to accelerometer plus magnetometer. If neither is
 * available, it shows a non-cancelable alert that finishes the activity. onSensorChanged turns
 * each reading into whole degrees in [0, 360) and rotates the image the opposite way. onResume
 * starts the sensors and onPause stops them, using the haveSensor flags that start() leaves set. A
 * preference flag opens the help dialog on the first launch only, and each opening advances the
 * shared ad counter.
 */
package com.galnetec.khorshid.activities;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.QeblenamaHelpDialog;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.utils.PrefUtils;

public class QeblenamaActivity extends AppCompatActivity implements SensorEventListener {
    private SensorManager mSensorManager;

    ImageView img_campass, qeblenamaBackToolbar, help, qeblenamaBg;
    /**
     * Holds a 3x3 rotation matrix in row-major order; getOrientation writes only the first three
     * entries of the orientation array, and entry 0 is the azimuth.
     */
    float[] rMat = new float[9];
    float[] orientation = new float[9];
    private Sensor mRotaitionV, mAccelerometer, mMangnetometer;
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    /**
     * haveSensor records a successful registration of the rotation-vector or accelerometer sensor,
     * and haveSensor2 one of the magnetometer; stop() uses them to pick which listeners to remove.
     */
    private boolean haveSensor = false;
    private boolean haveSensor2 = false;
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;
    public Boolean qeblenamaFirstLunch;
    public QeblenamaHelpDialog qeblenamaHelpDialog;
    int mAzimuth;
    private String TAG = "TAG";
    public Typeface iransans;
    TextView qeblenamaToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        checkMagnetNum();

        super.onCreate(savedInstanceState);

        // If inflating the layout throws, a short toast is shown and the activity finishes. The
        // early return keeps the view lookups below from running.
        try {
            setContentView(R.layout.activity_qeblenama);
        } catch (Exception e) {
            Toast.makeText(this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Logs only the text after the last dot of the local class name, for example
        // "activities.QeblenamaActivity" becomes "QeblenamaActivity"; with no dot, lastIndexOf
        // gives -1, so the whole name is kept.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1))

        );


        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        img_campass = (ImageView) findViewById(R.id.img_compass);
        qeblenamaBg = (ImageView) findViewById(R.id.qeblenamaBg);
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        qeblenamaToolbarTitle = (TextView) findViewById(R.id.qeblenamaToolbarTitle);
        qeblenamaToolbarTitle.setTypeface(iransans);
        qeblenamaBackToolbar = (ImageView) findViewById(R.id.qeblenamaBackToolbar);
        help= (ImageView) findViewById(R.id.help);


        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpDialog();

            }
        });
        qeblenamaBackToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });



        // Boolean.valueOf yields true only for "true" in any letter case. Because openHelpDialog
        // stores "false", the help opens automatically on the first launch only.
        qeblenamaFirstLunch =Boolean.valueOf( PrefUtils.getFromPrefs(this, "__QEBLENAMA_FIRST_LUNCH__" , "true"));

        if (qeblenamaFirstLunch)
        {
            openHelpDialog();
        }
        start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        stop();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {

            try {

                SensorManager.getRotationMatrixFromVector(rMat, sensorEvent.values);
            } catch (Exception e) {
                Log.e(TAG, "onSensorChanged: " + e);
            }
            // getOrientation returns the azimuth in radians within [-π, π]. Adding 360 after
            // conversion and taking the remainder maps it into [0, 360): -90° becomes 270. The int
            // cast drops the fraction.
            mAzimuth = (int) ((Math.toDegrees((SensorManager.getOrientation(rMat, orientation)[0])) + 360) % 360);
        }
        // For the fallback path, each event stores the latest reading of its sensor. The azimuth
        // is recomputed only once both an accelerometer and a magnetometer reading have arrived.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(sensorEvent.values, 0, mLastAccelerometer, 0, sensorEvent.values.length);
            mLastAccelerometerSet = true;
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(sensorEvent.values, 0, mLastMagnetometer, 0, sensorEvent.values.length);
            mLastMagnetometerSet = true;
        }
        if (mLastAccelerometerSet && mLastMagnetometerSet) {
            SensorManager.getRotationMatrix(rMat, null, mLastAccelerometer, mLastMagnetometer);
            SensorManager.getOrientation(rMat, orientation);
            mAzimuth = (int) ((Math.toDegrees(SensorManager.getOrientation(rMat, orientation)[0]) + 360) % 360);
        }

        mAzimuth = Math.round(mAzimuth);
        // The image is turned by the negative azimuth so the dial counter-rotates against the
        // device's heading.
        img_campass.setRotation(-mAzimuth);


    }
    public  void openHelpDialog() {
        // The first-launch flag is cleared before the dialog is built, so later launches skip the
        // automatic help whether or not it is dismissed.
        PrefUtils.saveToPrefs(this,"__QEBLENAMA_FIRST_LUNCH__","false");
         qeblenamaHelpDialog = new QeblenamaHelpDialog(this);
        // A transparent window background leaves only the dialog's own layout visible.
        qeblenamaHelpDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        qeblenamaHelpDialog.show();



    }
    public void start() {
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
                == null) {
            if ((mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null)
                    || (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)) {
                noSensorAlert();
            } else {
                mAccelerometer = mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                mMangnetometer = mSensorManager
                        .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

                // The |= keeps each flag true once any registration has succeeded, across repeated
                // start() calls.
                haveSensor |= mSensorManager.registerListener(this, mAccelerometer,
                        SensorManager.SENSOR_DELAY_UI);
                haveSensor2 |= mSensorManager.registerListener(this, mMangnetometer,
                        SensorManager.SENSOR_DELAY_UI);
            }
        } else {

            mRotaitionV = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            haveSensor |= mSensorManager.registerListener(this, mRotaitionV,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void noSensorAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog
                .setMessage("Your Device doesn't support compass")
                .setCancelable(false)
                .setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                .show();
    }

    public void stop() {

        // Both flags set means the accelerometer-plus-magnetometer path was registered. Otherwise
        // haveSensor alone points to the rotation-vector sensor.
        if (haveSensor && haveSensor2) {
            mSensorManager.unregisterListener(this, mAccelerometer);
            mSensorManager.unregisterListener(this, mMangnetometer);
        } else {
            if (haveSensor) {
                mSensorManager.unregisterListener(this, mRotaitionV);
            }
        }
    }
    public void showAd() {

        App application = (App) getApplicationContext();
        application.showGlobalAd();
    }

    /**
     * Same shared "magnetNum" counter as the other activities: the ad shows when the value read is
     * a multiple of 7.
     */
    public void checkMagnetNum() {
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE)
                .edit()
                .putInt("magnetNum", magnetNum + 1)
                .commit();
        if (magnetNum%7==0)
        showAd();
    }



}
