package rs.lib.util;

/**
 * Stand-in for the maker's weighted choice entry (rs.lib, not available): a weight and the code
 * run when the entry is picked.
 */
public class ProbabilityCode {
	public final float probability;
	public final ResultRunnable runnable;

	public ProbabilityCode(float probability, ResultRunnable runnable) {
		this.probability = probability;
		this.runnable = runnable;
	}
}
