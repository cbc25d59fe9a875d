package com.cytato.wangcai;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric: Fresco's native loader runs in test mode (Robolectric's
 * ApplicationInfo has no nativeLibraryDir), the rest is App as on a device.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Set before App.onCreate runs so the loader is already in test mode.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
