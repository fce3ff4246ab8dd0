/*
 * Builds the Pobeda car: width 180 and wheel radius 12, each scaled by 0.85 times the vector
 * scale, a random BUG color, a headlight offset and a horn name. At vector scale 1 this gives
 * width 153 and wheel radius 10.2.
 */
package yo.lib.town.car;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class Pobeda extends Car {
	private final static float WHEEL_RADIUS = 12f;

	public Pobeda(StreetLife streetLife) {
		super(streetLife, "PobedaSymbol");
		Landscape stage = streetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		myIdentityWidth = 180 * scale;
		setWheelRadius(WHEEL_RADIUS * scale);

		// BUG holds every CUTE color plus dark grey, white and beige.
		setColor(RandomUtil.intArrayValue(CarColor.BUG));

		// head light
		DisplayObject headLight = spriteTree.buildDobForKey("HeadLight");
		headLight.setX(82 * scale);
		headLight.setY(-28 * scale);
		setHeadLightMc(headLight);
		
		hornSoundNames = new String[] {
			"honk-chrysler"
		};
	}
	
}
