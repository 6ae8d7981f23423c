/*
 * Shows the blood pressure order screen by inflating its layout; it has no data loading or click
 * handling of its own.
 */
package com.selsalor.gilgamesh.zlg.patients.app.order.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selsalor.gilgamesh.zlg.patients.R;

public class BloodPressureOrderActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure_order);
	}
}
