/*
 * Sets up a school bus, the longest of these cars at 360 units, with a 22-unit wheel. Each length
 * is multiplied by the identity scale times the landscape's vector scale, so a product of 0.5
 * makes it 180 wide. It has a fixed yellow and the bus horn.
 */
package yo.lib.town.car;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class SchoolBus extends Car {
	private final static float WHEEL_RADIUS = 22f;

	public SchoolBus(StreetLife streetLife) {
		super(streetLife, "SchoolBusSymbol");
		Landscape stage = streetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		myIdentityWidth = 360 * scale;
		setWheelRadius(WHEEL_RADIUS * scale);

		// school bus yellow
		setColor(0xFFCC00);

		// head light
		DisplayObject headLight = spriteTree.buildDobForKey("HeadLight");
		headLight.setX(178 * scale);
		headLight.setY(-32 * scale);
		setHeadLightMc(headLight);

		hornSoundNames = new String[] { "honk-bus" };
	}
}
