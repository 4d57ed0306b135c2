package frame.analytics;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The stored event counts ("微点"). New events are counted in the current batch; rotate() moves
 * it into the batch waiting for upload, and tick() marks that batch as uploaded. Events added
 * with addImmediateEvent go straight into the waiting batch.
 */
public class LocalMicrospot implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, Integer> current = new HashMap<String, Integer>();
	/** The batch that the next upload sends. */
	public HashMap<String, Integer> pending = new HashMap<String, Integer>();

	public void addEvent(String event) {
		add(current, event, 1);
	}

	public void addImmediateEvent(String event) {
		add(pending, event, 1);
	}

	public int getPointCount() {
		int sum = 0;
		for (int n : current.values()) sum += n;
		for (int n : pending.values()) sum += n;
		return sum;
	}

	public boolean shouldRotate() {
		return !current.isEmpty();
	}

	public void rotate() {
		for (String event : current.keySet()) add(pending, event, current.get(event));
		current.clear();
	}

	public void tick() {
		pending.clear();
	}

	private static void add(HashMap<String, Integer> counts, String event, int n) {
		Integer old = counts.get(event);
		counts.put(event, old == null ? n : old + n);
	}
}
