package yo.lib.landscape.americana.secondLine;

import yo.lib.landscape.americana.AmericanaHouse;

/**
 * The second house of the second line; its door is a doorway of car street 3 (placeholder
 * position).
 */
public class House2Line2 extends AmericanaHouse {
	public House2Line2(String name, float distance) {
		super(name, distance, 1030, 1050);
	}
}
