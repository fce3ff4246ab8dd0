package yo.lib.town.street;

import java.util.ArrayList;

import rs.lib.actor.Actor2d;

/**
 * A street along x, between the depths z1 and z2, with the actors on it.
 */
public class Street extends Road {
	public final float z1;
	public final float z2;
	private final ArrayList<Actor2d> myActors = new ArrayList<Actor2d>();

	public Street(float x1, float x2, float z1, float z2) {
		super(x1, x2);
		this.z1 = z1;
		this.z2 = z2;
	}

	public Street(float x1, float x2, float z) {
		this(x1, x2, z, z);
	}

	public ArrayList<Actor2d> getActors() {
		return myActors;
	}
}
