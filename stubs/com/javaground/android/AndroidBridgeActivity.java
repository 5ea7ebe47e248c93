// Stand-in for Javaground's J2ME-to-Android bridge, which no registry serves: it only creates,
// starts and ends the game thread that the manifest names. No views, resources or J2ME API.
package com.javaground.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public abstract class AndroidBridgeActivity extends Activity {

	// The game object, which is the game thread
	protected Thread bX;

	// Called on destroy, after the game thread has been told to end: waits for it
	protected abstract void U();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String name = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA).metaData.getString("gameClass");
			bX = (Thread) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		bX.start();
	}

	@Override
	protected void onDestroy() {
		bX.interrupt();
		U();
		super.onDestroy();
	}

}
