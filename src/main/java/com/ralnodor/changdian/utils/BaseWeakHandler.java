/*
 * Message handler that holds its target only through a weak reference. It passes a message on to
 * processHandlerMessage only while that target is still reachable and, for a support Fragment,
 * still attached to a context.
 */
package com.ralnodor.changdian.utils;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 描述: WeakHandler
 */

public abstract class BaseWeakHandler<T> extends Handler {

	private WeakReference<T> mFragmentReference;

	public BaseWeakHandler(T fragmentReference) {
		this.mFragmentReference = new WeakReference<>(fragmentReference);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (mFragmentReference.get() == null) {
			return;
		}
		// A detached Fragment returns a null context, so its messages are dropped here.
		if (mFragmentReference.get() instanceof Fragment && ((Fragment) mFragmentReference.get()).getContext() == null) {
			return;
		}
		processHandlerMessage(msg);
	}

	public abstract void processHandlerMessage(Message msg);
}
