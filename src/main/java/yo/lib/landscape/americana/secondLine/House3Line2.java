package yo.lib.landscape.americana.secondLine;

import yo.lib.town.house.SimpleHousePart;

/**
 * A house of the second line that holds no door or window the street life uses.
 */
public class House3Line2 extends SimpleHousePart {
	public House3Line2(String name, float distance) {
		super(name, distance);
	}
}
