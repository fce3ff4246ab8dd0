/*
 * A car built from the Fiat500Symbol symbol. Every size is scaled, and the car gets a random cute
 * colour, a head light and cute horns.
 */
package yo.lib.town.car;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class Fiat500 extends Car {
	private final static float WHEEL_RADIUS = 9f;

	public Fiat500(StreetLife streetLife) {
		super(streetLife, "Fiat500Symbol");
		Landscape stage = streetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		// The width of 130, the wheel radius of 9 and the head light offset 60, -22 are all
		// multiplied by this.
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		myIdentityWidth = 130 * scale;
		setWheelRadius(WHEEL_RADIUS * scale);

		setColor(RandomUtil.intArrayValue(CarColor.CUTE));

		// head light
		DisplayObject headLight = spriteTree.buildDobForKey("HeadLight");
		headLight.setX(60 * scale);
		headLight.setY(-22 * scale);
		setHeadLightMc(headLight);

		// The two cute horn names.
		hornSoundNames = CarSound.CUTE;
	}
}
