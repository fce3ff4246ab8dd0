/*
 * Builds the Ford Crown car. When police is set, init paints it white, picks a flasher color from
 * the direction and attaches a beacon light; otherwise it picks a random color from COLORS.
 * updateLight shows or hides the flasher, police stripe and logo according to police, and colors
 * the beacon by darkness and direction. setDirection mirrors the logo again, and doRemoved
 * disposes the beacon.
 */
package yo.lib.town.car;

import rs.lib.RsDirection;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.texture.SpriteTree;
import rs.lib.util.RandomUtil;

import yo.lib.effects.beaconLight.BeaconLight;
import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class FordCrown extends Car {
	
	public final static int[] COLORS = new int[] {
		// black
		0x303030,
		
		// light grey
		0x888888,
		
		// very light grey
		0xeeeeee,
		
		// dark red
		0x552726,
			
		// blue black
		0x21324E,
		
		// beige
		0xB29987,
	};
	
	public boolean police = false;

	public FordCrown(StreetLife streetLife) {
		super(streetLife, "FordCrownSymbol");
		Landscape stage = streetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		myIdentityWidth = 194 * scale;
		
		// head light
		DisplayObject headLight = spriteTree.buildDobForKey("HeadLight");
		headLight.setX(90 * scale);
		headLight.setY(-26 * scale);
		setHeadLightMc(headLight);
	}

	
	@Override
	protected void doInitVehicle() {
		super.doInitVehicle();
		
		Landscape stage = myStreetLife.getLandscape();
		SpriteTree spriteTree = stage.getLand().spriteTree;
		float scale = TOWN_CAR_IDENTITY_SCALE * stage.getVectorScale();
		
		// police must be set before init: the color, the flasher color and the beacon are decided
		// only here.
		if (police) {
			setColor(0xffffff);
			// Direction 1 gets the blue flasher; any other value gets red.
			myFlasherColor = getDirection() == 1 ? BLUE_FLASHER_COLOR : RED_FLASHER_COLOR;
		}
		else {
			setColor(RandomUtil.intArrayValue(COLORS));
		}
		
		hornSoundNames = CarSound.CUTE;
		
		updatePoliceLogoDirection();
		
		if (police) {
			Sprite lampMc = (Sprite)spriteTree.buildDobForKey("BeaconLight_Lamp");
			Sprite rayMc = (Sprite)spriteTree.buildDobForKey("BeaconLight_Ray");
			BeaconLight beaconLight = new BeaconLight(lampMc, rayMc);
			myBeaconLight = beaconLight;
			getContainer().addChild(beaconLight);
			beaconLight.name = "beaconLight_mc";
			// The beacon is drawn at 4x, while its ray length, angle step and offset follow the
			// car scale.
			beaconLight.setScaleX(4);
			beaconLight.setScaleY(4);
			beaconLight.setRayLength(150 * scale);
			beaconLight.setAngleDelta(20 * scale);

			beaconLight.setX(-9 * scale);
			beaconLight.setY(-59 * scale);
		}
		
		
	}
	
	@Override
	protected void doRemoved() {
		if (myBeaconLight != null) {
			myBeaconLight.dispose();
			// Set to null so that later light updates and ticks skip the beacon.
			myBeaconLight = null;
		}
		
		super.doRemoved();
	}

	@Override
	public void setDirection(int value) {
		// Runs only on an actual change; the logo is mirrored again only for police cars.
		if (getDirection() != value) {
			super.setDirection(value);
			if (police) {
				updatePoliceLogoDirection();
			}
		}
	}

	@Override
	protected void updateLight() {
		DisplayObject flasherMc = getContainer().getChildByName("flasher");
		// Visibility is set before super.updateLight, because Car.updateLight tints the flasher
		// only when it is visible.
		flasherMc.setVisible(police);

		super.updateLight();

		// In the dark the beacon uses the full flasher red or blue; otherwise it uses a paler
		// tint. Direction 1 selects the blue family.
		int beaconColor = myIsDark ? RED_FLASHER_COLOR : 0xfdaaa8;
		if (getDirection() == 1) {
			beaconColor = myIsDark ? BLUE_FLASHER_COLOR : 0xa8d0fd;
		}
		
		if (myBeaconLight != null)
			myBeaconLight.setColorLight(beaconColor);
		
		DisplayObject policeStripeMc = getContainer().getChildByName("policeStripe");
		if (policeStripeMc != null) {
			policeStripeMc.setVisible(police);
			policeStripeMc.setColorTransform(myLight);
		}

		DisplayObject policeLogoMc = getContainer().getChildByName("policeLogo");
		if (policeLogoMc != null) {
			policeLogoMc.setVisible(police);
			policeLogoMc.setColorTransform(myLight);
		}
		
		updateBeaconLight();
	}

	@Override
	protected void doTouchSound() {
		// Non-police cars use the inherited touch sound; police cars play the radio while in state
		// 2 and the siren otherwise.
		if (!police)
			super.doTouchSound();
		else if (myState == 2) {
			honk("police_radio");
		}
		else
			honk("police_siren");
	}

	private void updatePoliceLogoDirection() {
		DisplayObject policeLogoMc = getContainer().getChildByName("policeLogo");
		// This also hides the logo on non-police cars.
		policeLogoMc.setVisible(police);
		if (police) {
			// The logo is drawn facing RIGHT and mirrored for any other direction.
			policeLogoMc.setScaleX(getDirection() == RsDirection.RIGHT ? 1 : -1);
		}
	}

}
