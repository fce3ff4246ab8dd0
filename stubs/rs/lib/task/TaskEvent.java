package rs.lib.task;

/**
 * Stand-in for the maker's task event (rs.lib, not available): names the task that ended.
 */
public class TaskEvent {
	private final Task myTask;

	public TaskEvent(Task task) {
		myTask = task;
	}

	public Task getTask() {
		return myTask;
	}
}
