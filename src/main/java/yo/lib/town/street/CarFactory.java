package yo.lib.town.street;

import yo.lib.stage.StageModel;
import yo.lib.town.car.Car;
import yo.lib.town.car.Hippobus;
import yo.lib.town.car.Lorry;

/**
 * Makes the cars of a street life.
 */
public abstract class CarFactory {
	protected StreetLife myStreetLife;

	public CarFactory(StreetLife streetLife) {
		myStreetLife = streetLife;
	}

	/** A new car of the mix, randomised. */
	public abstract Car randomise();

	/** Open cars drive in dry weather from 20 degrees. */
	protected boolean isConvertableWeather() {
		StageModel.Weather weather = myStreetLife.getLandscape().getStageModel().weather;
		return !weather.precipitation && weather.temperature >= 20;
	}

	/** An ambulance: a white van, as no own symbol exists. */
	protected Car createAmbulance() {
		Hippobus car = new Hippobus(myStreetLife);
		car.setColor(0xffffff);
		return car;
	}

	/** A rover: a khaki lorry, as no own symbol exists. */
	protected Car createRover() {
		Lorry car = new Lorry(myStreetLife);
		car.setColor(0x95805D);
		return car;
	}
}
