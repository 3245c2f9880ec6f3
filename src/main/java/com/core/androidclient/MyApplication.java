package com.core.androidclient;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.core.androidclient.util.ComponentLoader;
import com.core.androidclient.util.Constants;
import com.calrator.androidclient.util.VpnShieldComponentLoader;

/**
 * Abstract application base; each subclass supplies the id, the component loader and the log
 * database name, which the static accessors below expose.
 */
public abstract class MyApplication extends Application{
	private static final String LOG_TAG = MyApplication.class.getSimpleName();
	public static String LOG_DATABASE_NAME;
	protected abstract String generateApplicationId();
	public abstract ComponentLoader getComponentLoader();
	public abstract String getLogDatabaseName();
	
	private static String mAplicationId = "com.core.androidclient";

	/**
	 * The application's own loader when it is a MyApplication; otherwise VpnShieldComponentLoader.
	 */
	public static ComponentLoader getComponentLoader(Context context){
		// The running application is a BaseApplication, whose loader is VpnShieldComponentLoader.
		if (!(context.getApplicationContext() instanceof MyApplication)) {
			return VpnShieldComponentLoader.getInstance(context);
		}
		MyApplication app = (MyApplication) context.getApplicationContext();
		return app.getComponentLoader();
	}
	public static String getApplicationId(){
		return mAplicationId;
	}

	protected static boolean mDebug;
	public static boolean isDebug(){
		return mDebug;
	}
	public MyApplication() {
		mDebug = false;
		if(Constants.DEBUG) Log.d(LOG_TAG, "MyApplication constructor");
		mAplicationId = generateApplicationId();
		// Set in the constructor because DBHelper reads this field as its database file name when
		// it is first created.
		LOG_DATABASE_NAME = getLogDatabaseName();
		// The previous handler is saved before being replaced.
		mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		// setup handler for uncaught exception 
		Thread.setDefaultUncaughtExceptionHandler(mCustomUEH);
	}

	private Thread.UncaughtExceptionHandler mDefaultUEH;

	//Catching the uncaught exception 
	private Thread.UncaughtExceptionHandler mCustomUEH = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, Throwable e) {

			// for debug
			Log.e(LOG_TAG, "caught exception: " + e.toString());
			e.printStackTrace();

			// Notifications are cancelled first so none stay on screen after the process exits
			// below.
			getComponentLoader().getNotificationHelper().cancelAll();
			//Extract stack trace and check previous process
			getComponentLoader().getStateMachine().processSystemCrash(e);
			
			//Calling default uncaught exception handler
			if (mDefaultUEH != null) {
				mDefaultUEH.uncaughtException(t, e);
			}

			System.exit(2);
		}
	};
}
