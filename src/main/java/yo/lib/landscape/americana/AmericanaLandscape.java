package yo.lib.landscape.americana;

import yo.lib.landscape.americana.firstLine.HouseLine1;
import yo.lib.landscape.americana.secondLine.HouseLine2;
import yo.lib.landscape.americana.street.AmericanaStreetLife;
import yo.lib.stage.StageModel;
import yo.lib.stage.landscape.Landscape;

/**
 * The Americana landscape: two house lines and the street life between and before them. Its files
 * (symbol list, skeletons) lie in the stage model's clipDir.
 */
public class AmericanaLandscape extends Landscape {
	public final HouseLine1 houseLine1 = new HouseLine1("houseLine1");
	public final HouseLine2 houseLine2 = new HouseLine2("houseLine2");
	public final AmericanaStreetLife streetLife = new AmericanaStreetLife("streetLife");

	public AmericanaLandscape(StageModel stageModel) {
		super("americana", stageModel);
		add(houseLine2);
		add(houseLine1);
		add(streetLife);
	}
}
