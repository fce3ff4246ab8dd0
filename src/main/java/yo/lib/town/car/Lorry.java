/*
 * Sets up a lorry 260 units wide, with a 16-unit wheel and a headlight at (125, -34), each
 * multiplied by the identity scale times the landscape's vector scale. Its colour is a random pick
 * from CarColor.BUG, and it uses the bus horn.
 */
package yo.lib.town.car;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class Lorry extends Car {
	private final static float WHEEL_RADIUS = 16f;

	public Lorry(StreetLife streetLife) {
		super(streetLife, "LorrySymbol");
		Landscape stage = streetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		myIdentityWidth = 260 * scale;
		setWheelRadius(WHEEL_RADIUS * scale);

		// CarFactory.createRover recolours a lorry after this.
		setColor(RandomUtil.intArrayValue(CarColor.BUG));

		// head light
		DisplayObject headLight = spriteTree.buildDobForKey("HeadLight");
		headLight.setX(125 * scale);
		headLight.setY(-34 * scale);
		setHeadLightMc(headLight);

		hornSoundNames = new String[] { "honk-bus" };
	}
}
