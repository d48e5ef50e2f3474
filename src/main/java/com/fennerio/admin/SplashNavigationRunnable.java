/*
 * Runnable that closes the splash screen of its LaunchTask and starts ElderAdminActivity_ from it
 * through its IntentBuilder.
 */
package com.fennerio.admin;

class SplashNavigationRunnable
    implements Runnable
{
    final SplashScreen.LaunchTask navigation;

    SplashNavigationRunnable(SplashScreen.LaunchTask  navigation)
    {
        this.navigation = navigation;
    }

    @Override
    public void run()
    {
        this.navigation.splashScreen.finish();
        new ElderAdminActivity_.IntentBuilder(this.navigation.splashScreen).start();
    }
}
