/*
 * Builds the Morris Minor car with a random CUTE color and one of three body styles. Init hides
 * every style-specific sprite, then shows the open color layer, the lorry layer, or the closed
 * color layer together with the closed back. updateLight tints the lorry layer only while it is
 * visible.
 */
package yo.lib.town.car;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.texture.SpriteTree;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class MorrisMinor extends Car {
	public static final int LORRY = 2;
	public static final int OPEN = 1;
	public static final int CLOSED = 0;
	/**
	 * style is read during doInitVehicle, so it must be set before then. Any value other than OPEN
	 * or LORRY falls into the closed branch.
	 */
	public int style = CLOSED;

	public MorrisMinor(StreetLife streetLife) {
		super(streetLife, "MorrisMinorSymbol");
		Landscape stage = streetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		myIdentityWidth = 155 * scale;
		
		setColor(RandomUtil.intArrayValue(CarColor.CUTE));
		
		// head light
		DisplayObject headLight = spriteTree.buildDobForKey("HeadLight");
		headLight.setX(71 * scale);
		headLight.setY(-29 * scale);
		setHeadLightMc(headLight);
		
		hornSoundNames = new String[] {
			"honk-chrysler"
		};
	}

	
	@Override
	protected void doInitVehicle() {
		super.doInitVehicle();
		DisplayObjectContainer colorLayer = (DisplayObjectContainer)getContainer().getChildByName("colorLayer");
		// Hiding everything first leaves exactly one style's sprites visible after the branch
		// below.
		colorLayer.getChildByName("open").setVisible(false);
		colorLayer.getChildByName("closed").setVisible(false);
		DisplayObjectContainer back = (DisplayObjectContainer)getContainer().getChildByName("back");
		back.getChildByName("closed").setVisible(false);
		getContainer().getChildByName("colorLorry").setVisible(false);

		if (style == OPEN) {
			colorLayer = (DisplayObjectContainer)getContainer().getChildByName("colorLayer");
			colorLayer.getChildByName("open").setVisible(true);
		}
		else if (style == LORRY) {
			getContainer().getChildByName("colorLorry").setVisible(true);
		}
		else {
			colorLayer = (DisplayObjectContainer)getContainer().getChildByName("colorLayer");
			colorLayer.getChildByName("closed").setVisible(true);
			
			back = (DisplayObjectContainer)getContainer().getChildByName("back");
			back.getChildByName("closed").setVisible(true);
		}
		
	}

	@Override
	protected void updateLight() {
		super.updateLight();
		
		DisplayObject colorLorry = getContainer().getChildByName("colorLorry");
		// Returns early for the open and closed styles, since this layer is hidden for them.
		if (colorLorry == null || !colorLorry.isVisible())
			return;
		
		// Builds a light from the car color and combines it with the scene light, so the lorry
		// layer matches the body shading.
		CtvUtil.colorLightTransform(myColorLight, myColor);
		CtvUtil.concatTransforms(myColorLight, myLight);
		colorLorry.setColorTransform(myColorLight);
	}

}
