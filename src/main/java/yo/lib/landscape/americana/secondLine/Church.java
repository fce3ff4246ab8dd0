package yo.lib.landscape.americana.secondLine;

import yo.lib.landscape.americana.AmericanaHouse;

/**
 * The church of the second line; its door is a doorway of car street 3 (placeholder position).
 */
public class Church extends AmericanaHouse {
	public Church(String name, float distance) {
		super(name, distance, 230, 1050);
	}
}
