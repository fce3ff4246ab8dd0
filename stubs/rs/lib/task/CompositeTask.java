package rs.lib.task;

import java.util.ArrayList;

/**
 * Stand-in for the maker's composite task (rs.lib, not available): starts its children in the
 * order added, then ends; a child may be removed while the composite runs.
 */
public class CompositeTask extends Task {
	private final ArrayList<Task> myChildren = new ArrayList<Task>();

	public void add(Task task) {
		myChildren.add(task);
	}

	public void removeChild(Task task) {
		myChildren.remove(task);
	}

	@Override
	protected void doStart() {
		for (Task task : new ArrayList<Task>(myChildren))
			task.start();
		done();
	}
}
