package rs.lib;

/**
 * Stand-in for the maker's float range (rs.lib, not available): a start and an end.
 */
public class Range {
	private float myStart;
	private float myEnd;

	public Range(float start, float end) {
		set(start, end);
	}

	public void set(float start, float end) {
		myStart = start;
		myEnd = end;
	}

	public float getStart() {
		return myStart;
	}

	public float getEnd() {
		return myEnd;
	}
}
