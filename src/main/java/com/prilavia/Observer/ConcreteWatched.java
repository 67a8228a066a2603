/*
 * Keeps watchers in a list that allows duplicates, so a watcher added twice is notified twice and
 * remove drops one copy. No watcher may add or remove during notifyWatcher, since changing the
 * ArrayList mid-loop makes the iteration throw ConcurrentModificationException.
 */
package com.prilavia.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends each GPS speed to every registered watcher in the order they were added.
 */
public class ConcreteWatched implements Watched {
	private List<Watcher> list = new ArrayList<Watcher>();

	@Override
	public void add(Watcher watcher) {
		list.add(watcher);
	}

	@Override
	public void remove(Watcher watcher) {
		list.remove(watcher);
	}

	@Override
	public void notifyWatcher(float dis) {
		for (Watcher watcher : list) {
			watcher.updateNotify(dis);
		}
	}
}
