/*
 * Holds a wake lock that keeps the screen on at full brightness while held; acquire and release
 * print any exception instead of passing it to the caller.
 */
package com.braririo.framework.ijk;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockUtil {
	protected PowerManager.WakeLock wakeLock;
	public WakeLockUtil(Context context, String tag) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The tag names the lock for the system's wake-lock tracking.
		this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, tag);
		// Not reference counted, so one release undoes any number of acquire calls.
		this.wakeLock.setReferenceCounted(false);
	}

	public void acquire() {
		try {
			this.wakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		try {
			this.wakeLock.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
