/*
 * Sets up a van of the street traffic. The constructor sizes its width, wheel and headlight in
 * symbol units multiplied by one scale, picks a random colour from CarColor.CUTE and sets the bus
 * horn. Once the vehicle is initialised, the container's "hippie" child is shown only if hippie
 * was already set.
 */
package yo.lib.town.car;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class Hippobus extends Car {
	private final static float WHEEL_RADIUS = 14f;
	/**
	 * Read only in doInitVehicle: a hippie bus shows its flowers.
	 */
	public boolean hippie = false;

	public Hippobus(StreetLife streetLife) {
		super(streetLife, "HippobusSymbol");
		Landscape stage = streetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		// The identity scale times the landscape's vector scale; with a product of 0.5 the width
		// below is 95.
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		myIdentityWidth = 190 * scale;
		setWheelRadius(WHEEL_RADIUS * scale);

		setColor(RandomUtil.intArrayValue(CarColor.CUTE));

		// head light
		DisplayObject headLight = spriteTree.buildDobForKey("HeadLight");
		headLight.setX(92 * scale);
		headLight.setY(-30 * scale);
		setHeadLightMc(headLight);

		hornSoundNames = new String[] { "honk-bus" };
	}

	@Override
	protected void doInitVehicle() {
		super.doInitVehicle();
		getContainer().getChildByName("hippie").setVisible(hippie);
	}
}
