package yo.lib.stage.landscape.parts;

import yo.lib.stage.landscape.LandscapePart;

/**
 * An object of the landscape that stands still. An interactive one takes the taps on it; a
 * non-interactive one lets them through to what lies behind.
 */
public class StaticObjectPart extends LandscapePart {
	public boolean interactive = true;

	public StaticObjectPart(String name, float distance) {
		super(name);
		setDistance(distance);
	}

	@Override
	protected void doAttach() {
		getContentDob().interactive = interactive;
	}
}
