// Stand-in for the navigation library's application: it builds the React gateway that the
// activity hands its lifecycle and results to.
package com.reactnativenavigation;

import android.app.Application;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.reactnativenavigation.react.ReactGateway;

public abstract class NavigationApplication extends Application {
  private ReactGateway reactGateway;

  @Override
  public void onCreate() {
    super.onCreate();
    reactGateway = createReactGateway();
  }

  public ReactGateway getReactGateway() {
    return reactGateway;
  }

  protected ReactGateway createReactGateway() {
    return new ReactGateway(getReactHost());
  }

  public abstract ReactNativeHost getReactNativeHost();

  public abstract ReactHost getReactHost();

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
