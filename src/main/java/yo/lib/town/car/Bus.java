/*
 * Builds the bus variant of a town car: width, wheel radius, a fixed speed and the headlight
 * offset are all scaled by TOWN_CAR_IDENTITY_SCALE times the landscape vector scale. During
 * vehicle init the second-deck sprites are hidden unless doubleDecker is set, and a touch plays
 * one of two sounds depending on the state.
 */
package yo.lib.town.car;

import rs.lib.Range;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class Bus extends Car {
	private final static float WHEEL_RADIUS = 23.2f;
	private final static Range SPEED_RANGE = new Range(0.1f, 0.1f);
	
	public boolean doubleDecker = false;
	
	public Bus(StreetLife streetLife) {
		super(streetLife, "BusSymbol");
		Landscape stage = streetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		// With a vector scale of 1 the scale is 0.85, so the width is 380 * 0.85 = 323.
		myIdentityWidth = 380 * scale;
		setWheelRadius(WHEEL_RADIUS * scale);

		// Both ends of SPEED_RANGE are 0.1, so the scaled range has equal ends and the bus keeps
		// one speed, 0.085 at vector scale 1.
		mySpeedRange.set(SPEED_RANGE.getStart() * scale, SPEED_RANGE.getEnd() * scale);
				
		// head light
		DisplayObject headLight = spriteTree.buildDobForKey("HeadLight");
		headLight.setX(189 * scale);
		headLight.setY(-32 * scale);
		setHeadLightMc(headLight);
				
		hornSoundNames = new String[] { "honk-bus" };
		
	}

	@Override
	protected void doInitVehicle() {
		// doubleDecker is read only here, so it must be set before init; this method never makes
		// the extra-deck parts visible again.
		super.doInitVehicle();
		// account for the double decker version
		if (!doubleDecker) {
			DisplayObjectContainer body = (DisplayObjectContainer)getContainer().getChildByName("body");
			body.getChildByName("body2").setVisible(false);
			body.getChildByName("backOverlay2").setVisible(false);
			body.getChildByName("roof2").setVisible(false);
			
			DisplayObjectContainer cabin = (DisplayObjectContainer)getContainer().getChildByName("cabin");
			cabin.getChildByName("cabin2").setVisible(false);
		}		
	}

	@Override
	protected void doTouchSound() {
		// State 2 is the one in which Car.tick counts down the start delay.
		if (myState == 2) {
			honk("bus_applause");
		}
		else
			honk("bus_ouch");
	}
	
	
}
