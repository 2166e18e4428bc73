package com.norratra.magic.eight.ball;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity implements SensorListener
{
    private static final int SHAKE_THRESHOLD = 800;
	private static final int MAX_TEXT = 20;
	private SensorManager sensorMgr;
	private long lastUpdate = -1;
	private float x, y, z;
	private float last_x, last_y, last_z;
	private static Animation fadeIn = new AlphaAnimation(0, 1);
	static{
	        fadeIn.setDuration(500);
	}    
	private static Animation fadeOut = new AlphaAnimation(1, 0);
	static{
	        fadeOut.setDuration(500);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Toast.makeText(MainActivity.this, "Agita para preguntar", Toast.LENGTH_SHORT).show();
		
	    sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
	    // Returns false when the device has no accelerometer.
	    boolean accelSupported = sensorMgr.registerListener(this, 
	    		SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);

	    if (!accelSupported) {
	        // no accelerometer on this device
	        sensorMgr.unregisterListener(this, 
	        		SensorManager.SENSOR_ACCELEROMETER);
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
    @Override
    protected void onPause() {
        if (sensorMgr != null) {
            sensorMgr.unregisterListener(this, 
            		SensorManager.SENSOR_ACCELEROMETER);
            sensorMgr = null;
        }
        
        // Remember to call the superclass implementation...
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause drops the listener; register it again when the activity comes back.
        if (sensorMgr == null) {
            sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorMgr.registerListener(this, 
            		SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void onAccuracyChanged(int sensor, int accuracy) {}

    public void onSensorChanged(int sensor, float[] values)
    {
        if (sensor == SensorManager.SENSOR_ACCELEROMETER)
        {
            long curTime = System.currentTimeMillis();
            // only allow one update every 100ms.
            if ((curTime - lastUpdate) > 100) {
                // lastUpdate starts at -1, so the first reading always passes; diffTime is always
                // over 100 here, so the division below never divides by zero.
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;

                x = values[SensorManager.DATA_X];
                y = values[SensorManager.DATA_Y];
                z = values[SensorManager.DATA_Z];
                
				// Only the x axis triggers a shake, on a reading beyond ±10; y and z are only
				// stored.
				if (Round(x,4) > 10 ) 
				{
					Log.d("sensor", "X Right axis: " + x);
					shakeIt();
				}
				else
					if (Round(x,4) < -10 ) 
					{
						Log.d("sensor", "X Left axis: " + x );
						shakeIt();
					}

                float speed = Math.abs(x+y+z - last_x - last_y - last_z) / diffTime * 10000; 

                    last_x = x;
                    last_y = y;
                    last_z = z;
            }
        }		
    }

	//Para pruebas de animación, agitar desde el emulador
	public void shakeIt() {
        
        //generamos numero aleatorio
		int k = (int)Math.floor(Math.random()*MAX_TEXT)+1;

		
		// Math.random() is below 1, so k runs from 1 to MAX_TEXT; "k"+k must name a string
		// resource, e.g. k=7 looks up k7, so MAX_TEXT must match the k1..k20 strings.
		String texto="k"+k;
		if (BuildConfig.DEBUG) {
			Log.d("(Magic8Ball", "texto: "+texto);
		}

		//convertimos el numero a id del string
		int prediccion = getResources().getIdentifier(texto, "string", getPackageName());

		
		//cargamos la animación
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		//listener para cuando termine la animación
		shake.setAnimationListener(new ShakeAnimationListener());
		TextView textoTmp = findViewById(R.id.bolaTexto);
		
		// The prediction stays hidden while the ball shakes and is shown again in
		// ShakeAnimationListener.
		findViewById(R.id.bolaTexto).setVisibility(View.GONE);
		
		//actualizar valor prediccion
		((TextView) findViewById(R.id.bolaTexto)).setText(getResources().getString(prediccion));
		textoTmp.setTextColor(Color.WHITE);
		textoTmp.setTextSize(16);
		
		//de acuerdo al valor la bola temblorosa cambia
		if (k < 11 )
		{
			// The ball image follows k: 1 to 10 uses ball8si, 11 to 15 ball8nosabe, 16 to 20
			// ball8no.
			findViewById(R.id.bolaTexto).setBackgroundDrawable(getResources().getDrawable(R.drawable.ball8si));
		}
		else
			if (k < 16 )
			{
			 findViewById(R.id.bolaTexto).setBackgroundDrawable(getResources().getDrawable(R.drawable.ball8nosabe));
			}
			else
			{
				findViewById(R.id.bolaTexto).setBackgroundDrawable(getResources().getDrawable(R.drawable.ball8no));
			}

		//iniciamos la animación
		findViewById(R.id.bolaEntera).setVisibility(View.VISIBLE);
		findViewById(R.id.bolaEntera).startAnimation(shake);
        

    }
	
	
	
    private class ShakeAnimationListener implements Animation.AnimationListener {
        public void onAnimationStart(Animation a) { }
        public void onAnimationRepeat(Animation a) { }
        /**
         * fadeOut is static and shared, so each run attaches a fresh listener, which
         * FadeOutListener removes once the fade ends.
         */
        public void onAnimationEnd(Animation a) {
            // start animation
            fadeOut.setAnimationListener(new FadeOutListener());

            //mostramos la prediccion sin estar agitando
            findViewById(R.id.bolaTexto).setVisibility(View.VISIBLE);

    		//volvemos a inicializar la bola
            findViewById(R.id.bolaEntera).startAnimation(fadeOut);
        }
    }    
    private class FadeOutListener implements Animation.AnimationListener {
        public void onAnimationStart(Animation a) { }
        public void onAnimationRepeat(Animation a) { }
        public void onAnimationEnd(Animation a) {
            findViewById(R.id.bolaEntera).setVisibility(View.GONE);
            // clean-up
            fadeOut.setAnimationListener(null);
        }
    }    
    
    public static float Round(float value, int decimals) 
    {
        // Rounds to the given decimals, so Round(10.00004f, 4) gives 10.0 and does not pass the
        // > 10 check above.
        float p = (float)Math.pow(10,decimals);
        return Math.round(value*p)/p;
    }    
	
}
