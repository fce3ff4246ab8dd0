package rs.lib.util;

import java.util.List;

import rs.lib.Range;

/**
 * Stand-in for the maker's random helpers (rs.lib, not available).
 */
public class RandomUtil {
	/** A uniform value from the range's start to its end. */
	public static float range(Range range) {
		return range.getStart() + (float)Math.random() * (range.getEnd() - range.getStart());
	}

	public static int intArrayValue(int[] values) {
		return values[(int)(Math.random() * values.length)];
	}

	/**
	 * Picks one entry with a chance of its weight over the sum of the weights, runs it and returns
	 * its result.
	 */
	public static Object runProbabilityCode(List<ProbabilityCode> codes) {
		float sum = 0;
		for (ProbabilityCode code : codes)
			sum += code.probability;
		float r = (float)Math.random() * sum;
		for (ProbabilityCode code : codes) {
			r -= code.probability;
			if (r < 0)
				return code.runnable.run();
		}
		return codes.get(codes.size() - 1).runnable.run();
	}
}
