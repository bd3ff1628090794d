/*
 * Static facade over one shared SDK instance that reports device identifiers of four kinds. init
 * must run first: it stores the SDK's readiness result and marks the shared SdkState as
 * initialized. Until then, every other method throws RuntimeException. Each getter passes the
 * application context and a type label to the same getId call.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;

public class DeviceIds {

	public static void init(Context context) {
		// ready holds whatever the SDK's init returns. initialized is set only afterwards, so if
		// the SDK's init throws, every getter stays locked.
		SdkState.ready = SdkHolder.Holder.INSTANCE.init(context.getApplicationContext());
		SdkState.initialized = true;
	}

	/**
	 * Throws if init has not run rather than returning false. After init, it returns the SDK's own
	 * readiness result, which may be false.
	 */
	public static boolean isInitialized() {
		if (!SdkState.initialized) {
			throw new RuntimeException("SDK Need Init First!");
		} else {
			return SdkState.ready;
		}
	}

	public static String getGuid(Context context) {
		if (!SdkState.initialized) {
			throw new RuntimeException("SDK Need Init First!");
		} else {
			return SdkHolder.Holder.INSTANCE.getId(context.getApplicationContext(), "GUID");
		}
	}

	public static String getOuid(Context context) {
		if (!SdkState.initialized) {
			throw new RuntimeException("SDK Need Init First!");
		} else {
			return SdkHolder.Holder.INSTANCE.getId(context.getApplicationContext(), "OUID");
		}
	}

	public static String getAuid(Context context) {
		if (!SdkState.initialized) {
			throw new RuntimeException("SDK Need Init First!");
		} else {
			return SdkHolder.Holder.INSTANCE.getId(context.getApplicationContext(), "AUID");
		}
	}

	public static String getDuid(Context context) {
		if (!SdkState.initialized) {
			throw new RuntimeException("SDK Need Init First!");
		} else {
			return SdkHolder.Holder.INSTANCE.getId(context.getApplicationContext(), "DUID");
		}
	}
}
