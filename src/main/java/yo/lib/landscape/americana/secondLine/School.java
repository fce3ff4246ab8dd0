package yo.lib.landscape.americana.secondLine;

import yo.lib.town.house.SimpleHousePart;

/**
 * The school of the second line: it holds no door or window the street life uses.
 */
public class School extends SimpleHousePart {
	public School(String name, float distance) {
		super(name, distance);
	}
}
