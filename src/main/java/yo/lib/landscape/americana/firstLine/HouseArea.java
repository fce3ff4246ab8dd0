package yo.lib.landscape.americana.firstLine;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.town.house.SimpleHousePart;

/**
 * A plot of the first house line and the house standing on it.
 */
public class HouseArea<T extends SimpleHousePart> extends LandscapePart {
	public final T house;

	public HouseArea(String name, T house) {
		super(name);
		this.house = house;
		add(house);
	}
}
