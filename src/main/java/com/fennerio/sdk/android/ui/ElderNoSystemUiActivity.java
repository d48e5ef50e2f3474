package com.fennerio.sdk.android.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Esta clase se utiliza para ocultar la interfaz del sistema en las actividades que tienen
 * toda la pantalla.
 */
public abstract class ElderNoSystemUiActivity extends FragmentActivity {

    private SystemUiHider uiHider;
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hider is created and installed after super.onCreate(), once the window's decor view
        // exists.
        decorView = getWindow().getDecorView();
        uiHider = new SystemUiHider(decorView);
        uiHider.install(getWindow());
    }
}
