package yo.lib.landscape.americana;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.Projector;

/**
 * The projection of the Americana street map, centred on its 1200 units wide picture.
 */
public class AmericanaProjector extends Projector {
	public AmericanaProjector(Landscape landscape) {
		super(600 * landscape.getVectorScale());
	}
}
