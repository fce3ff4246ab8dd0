package rs.lib.dragonBones;

import java.util.LinkedHashMap;

/**
 * Stand-in for the maker's loaded skeleton collection (rs.lib, skeleton animation, not
 * available): keeps each loaded skeleton's path with its scale and animates nothing.
 */
public class ArmatureFactoryCollection {
	public final LinkedHashMap<String, Float> scales = new LinkedHashMap<String, Float>();
}
