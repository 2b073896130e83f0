package com.ixmerex.charger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Extends AppCompatActivity directly, so it has no BaseActivity fragment stack, title bar hooks or
 * network callbacks.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
