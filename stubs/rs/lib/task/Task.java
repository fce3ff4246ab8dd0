package rs.lib.task;

/**
 * Stand-in for the maker's task (rs.lib, not available): a job run synchronously by start();
 * its end calls onFinishCallback. A task disposed before its end counts as cancelled.
 */
public class Task {
	public interface OnFinishListener {
		void onFinish(TaskEvent e);
	}

	public OnFinishListener onFinishCallback;
	private boolean myIsFinished = false;
	private boolean myIsCancelled = false;

	public void start() {
		doStart();
	}

	/** Does the job and then calls done(). */
	protected void doStart() {
		done();
	}

	protected void done() {
		myIsFinished = true;
		if (onFinishCallback != null)
			onFinishCallback.onFinish(new TaskEvent(this));
	}

	public boolean isCancelled() {
		return myIsCancelled;
	}

	public void dispose() {
		if (!myIsFinished)
			myIsCancelled = true;
		onFinishCallback = null;
	}
}
