/*
 * Sets up the smallest of these cars: 160 units wide, with an 11-unit wheel and a headlight at
 * (72, -26), each multiplied by the identity scale times the landscape's vector scale. Its colour
 * is a random pick from CarColor.BUG, and its horns come from CarSound.CUTE.
 */
package yo.lib.town.car;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class WvBug extends Car {
	private final static float WHEEL_RADIUS = 11f;

	public WvBug(StreetLife streetLife) {
		super(streetLife, "WvBugSymbol");
		Landscape stage = streetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		myIdentityWidth = 160 * scale;
		setWheelRadius(WHEEL_RADIUS * scale);

		setColor(RandomUtil.intArrayValue(CarColor.BUG));

		// head light
		DisplayObject headLight = spriteTree.buildDobForKey("HeadLight");
		headLight.setX(72 * scale);
		headLight.setY(-26 * scale);
		setHeadLightMc(headLight);

		hornSoundNames = CarSound.CUTE;
	}
}
