package frame.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A worker thread started under a name for its owner (an activity or fragment), so that the
 * owner's stopRunThread(name) stops it: it is interrupted and isStopped() turns true, and work
 * that checks it (ApiRequest's reply) is dropped.
 */
public class BaseThread extends Thread {

	private static final Map<Object, List<BaseThread>> running = new WeakHashMap<Object, List<BaseThread>>();

	private volatile boolean stopped;

	public void start(Object owner, String name) {
		setName(name);
		synchronized (running) {
			List<BaseThread> list = running.get(owner);
			if (list == null) running.put(owner, list = new ArrayList<BaseThread>());
			for (Iterator<BaseThread> it = list.iterator(); it.hasNext();) {
				if (!it.next().isAlive()) it.remove();
			}
			list.add(this);
		}
		start();
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Stops the owner's threads of that name; a null name stops all of them.
	 */
	public static void stop(Object owner, String name) {
		synchronized (running) {
			List<BaseThread> list = running.get(owner);
			if (list == null) return;
			for (Iterator<BaseThread> it = list.iterator(); it.hasNext();) {
				BaseThread t = it.next();
				if (name == null || name.equals(t.getName())) {
					t.stopped = true;
					t.interrupt();
					it.remove();
				}
			}
		}
	}
}
