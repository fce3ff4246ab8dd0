package yo.lib.landscape.americana.firstLine;

import yo.lib.landscape.americana.AmericanaHouse;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.town.house.SimpleHousePart;

/**
 * The first house line, along walking street 1: four houses, the shop and the cafe, from left to
 * right. The doors' x (but the shop's) and the distance are placeholders.
 */
public class HouseLine1 extends LandscapePart {
	public static final float DISTANCE = 220;
	private static final float DOOR_Y = 1119;

	public HouseArea<AmericanaHouse> area1 = area("area1", new AmericanaHouse("house1", DISTANCE, 100, DOOR_Y));
	public HouseArea<AmericanaHouse> area2 = area("area2", new AmericanaHouse("house2", DISTANCE, 300, DOOR_Y));
	public HouseArea<Shop> shopArea = area("shopArea", new Shop("shop", DISTANCE));
	public HouseArea<AmericanaHouse> cafeArea = area("cafeArea", new AmericanaHouse("cafe", DISTANCE, 690, DOOR_Y));
	public HouseArea<AmericanaHouse> area3 = area("area3", new AmericanaHouse("house3", DISTANCE, 880, DOOR_Y));
	public HouseArea<AmericanaHouse> area4 = area("area4", new AmericanaHouse("house4", DISTANCE, 1080, DOOR_Y));

	public HouseLine1(String name) {
		super(name);
		setDistance(DISTANCE);
	}

	private <T extends SimpleHousePart> HouseArea<T> area(String name, T house) {
		HouseArea<T> area = new HouseArea<T>(name, house);
		add(area);
		return area;
	}
}
