package rs.lib.pixi;

/**
 * Stand-in for the maker's point (rs.lib, not available).
 */
public class Point {
	public float x;
	public float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
