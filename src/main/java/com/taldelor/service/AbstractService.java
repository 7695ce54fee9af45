package com.taldelor.service;

import android.os.RemoteException;

import com.taldelor.set.Globals;

/**
 * Base for services with a one-way disconnected flag that stops state broadcasts.
 */
public abstract class AbstractService {



	
	abstract class StateBroadcastTask implements Runnable {
		
		/**
		 * final, so subclasses cannot skip the disconnected check. beforeBroadcast always runs
		 * before any listener is notified.
		 */
		@Override
		public final void run() {
			// Check if event should be ignored
			if (isDisconnected()) {
				Globals.logWarn(this, "Ignoring message, Service is disconnected");
				return;
			}
	
			// Notify external listeners
			beforeBroadcast();
			for (Observer listener : getStateListeners()) {
				try {
					// A RemoteException from one listener is logged, and the remaining listeners
					// are still notified.
					notifyListener(listener);
				} catch (RemoteException re) {
					Globals.logError(this,
							"Error while broadcasting service state", re);
				}
			}
		}


		
		/**
		 * Provides the current external listeners
		 * @return Iterable
		 */
		protected abstract Iterable<Observer> getStateListeners();
		
		/**
		 * Used to call the desired method on an external listener
		 * @param listener The external listener to notify.
		 * @throws RemoteException
		 */
		protected abstract void notifyListener(Observer listener)
				throws RemoteException ;
		
		/**
		 * This is a pre-broadcasting hook for any operations that must be
		 * performed before broadcast.
		 */
		protected abstract void beforeBroadcast();
	};

	/**
	 * Returns a flag noting disconnection status:
	 * 
	 * @return True if shared service is disconnected and should not notify
	 *   any listeners of the service state.
	 */
	public boolean isDisconnected() {
		return disconnected;
	}

	/**
	 * Default constructor
	 */
	public AbstractService() {
	}



	/**
	 * Marks service as disconnected. Used during the disconnect process to 
	 * prevent new events from being broadcasted.
	 * This flag cannot be unset once set.
	 */
	public void markDisconnected() {
		disconnected = true;
	}

	/**
	 * Starts false. Only markDisconnected changes it, and only to true.
	 */
	boolean disconnected = false;

}
