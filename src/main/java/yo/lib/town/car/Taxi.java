/*
 * Sets up a taxi 200 units wide, with a 12-unit wheel and a headlight at (95, -26), all scaled by
 * the identity scale times the landscape's vector scale. Unlike the randomly coloured cars it is a
 * fixed yellow, and its horns come from CarSound.CUTE.
 */
package yo.lib.town.car;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class Taxi extends Car {
	private final static float WHEEL_RADIUS = 12f;

	public Taxi(StreetLife streetLife) {
		super(streetLife, "TaxiSymbol");
		Landscape stage = streetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		myIdentityWidth = 200 * scale;
		setWheelRadius(WHEEL_RADIUS * scale);

		// yellow
		setColor(0xFFCC00);

		// head light
		DisplayObject headLight = spriteTree.buildDobForKey("HeadLight");
		headLight.setX(95 * scale);
		headLight.setY(-26 * scale);
		setHeadLightMc(headLight);

		hornSoundNames = CarSound.CUTE;
	}
}
