/*
 * Turns the arguments into the stage model's date, weather and run length, builds the landscape,
 * then steps a simulated clock in fixed 16 ms ticks until the run ends. Each tick fires the taps
 * that fall due in it, sets the model's date when the whole second changes, ticks the landscape
 * and reports shop door and car changes. The simulated clock stamps every printed line. Two maps
 * keyed by car hold each car's name and its last seen state; a flag marks sounds played during a
 * tap.
 */
package yo.lib.landscape.americana;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import rs.lib.RsDirection;
import rs.lib.actor.Actor2dEvent;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.sound.SoundManager;
import rs.lib.task.CompositeTask;

import yo.lib.landscape.americana.firstLine.Shop;
import yo.lib.stage.StageModel;
import yo.lib.stage.YoStage;
import yo.lib.town.car.Car;
import yo.lib.town.car.CarStreet;
import yo.lib.town.street.StreetLocation;

/**
 * Starts the Americana landscape and prints what happens on its streets.
 * Arguments: date (yyyy-MM-dd), time of day (HH:mm), temperature, "rain" or "dry", simulated
 * minutes, then taps "x,y@second" (a screen point at a simulated second).
 */
public class AmericanaStart {
	/**
	 * Formats the simulated ourTime, not the wall clock.
	 */
	private static final SimpleDateFormat CLOCK = new SimpleDateFormat("HH:mm:ss");
	/**
	 * A run of 5 minutes is 300000 ms, which is 18750 ticks.
	 */
	private static final int TICK_MS = 16;

	private static long ourTime;
	private static int ourCarCount = 0;
	/**
	 * True only while stage.tap runs, so sounds played during a tap print as "touch sound".
	 */
	private static boolean ourIsTapping = false;
	private static final HashMap<Car, String> ourNames = new HashMap<Car, String>();
	/**
	 * Holds each car's state from the previous tick; poiStop also sets 2 here.
	 */
	private static final HashMap<Car, Integer> ourStates = new HashMap<Car, Integer>();

	public static void main(String[] args) throws Exception {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(arg(args, 0, "2026-12-17") + " " + arg(args, 1, "12:00"));
		StageModel model = new StageModel("/landscape/americana");
		model.weather.temperature = Float.parseFloat(arg(args, 2, "20"));
		model.weather.precipitation = arg(args, 3, "dry").equals("rain");
		model.getDay().setDate(date);
		// Minutes become milliseconds, so "5" gives 300000.
		long duration = (long)(Float.parseFloat(arg(args, 4, "5")) * 60000);
		ourTime = date.getTime();

		SoundManager.onPlay.add(e -> print((ourIsTapping ? "touch sound " : "sound ") + e.type));
		YoStage stage = new YoStage(model);
		AmericanaLandscape landscape = start(stage);

		Shop shop = landscape.houseLine1.shopArea.house;
		DisplayObjectContainer poster = (DisplayObjectContainer)landscape.houseLine2.cinema.getContentDob().getChildByName("posterFrame_container");
		boolean shopOpen = shop.door.getController().isOpen();
		print("weather " + model.weather.temperature + " C, " + (model.weather.precipitation ? "rain" : "dry")
				+ "; the shop is " + (shopOpen ? "open" : "closed") + "; the cinema shows "
				+ poster.getChildren().get(poster.getChildren().size() - 1).name);

		long end = ourTime + duration;
		while (ourTime < end) {
			// The whole second before this tick, checked again once the landscape's date is due.
			long second = ourTime / 1000;
			ourTime += TICK_MS;
			for (int i = 5; i < args.length; i++) {
				String[] tap = args[i].split("[,@]");
				long at = date.getTime() + (long)(Float.parseFloat(tap[2]) * 1000);
				if (at > ourTime - TICK_MS && at <= ourTime)
					tap(stage, Float.parseFloat(tap[0]), Float.parseFloat(tap[1]));
			}
			// The date is set, and onChange dispatched, once per simulated second rather than
			// every tick.
			if (ourTime / 1000 != second)
				model.getDay().setDate(new Date(ourTime));
			landscape.tick(TICK_MS);
			// shopOpen keeps the last printed state, so each change prints once.
			if (shop.door.getController().isOpen() != shopOpen) {
				shopOpen = !shopOpen;
				print("the shop " + (shopOpen ? "opens" : "closes"));
			}
			// Runs after the tick, so cars added or removed by it show at once.
			follow(landscape.streetLife.getCarsController().getCars());
		}
		landscape.dispose();
		print("end");
	}

	/** Builds the landscape, runs its preload tasks, shows it on the stage and starts its street life. */
	public static AmericanaLandscape start(YoStage stage) {
		AmericanaLandscape landscape = new AmericanaLandscape(stage.model);
		CompositeTask preload = new CompositeTask();
		landscape.contributePreloadTask(preload, stage);
		// Street life starts only after setLandscape has attached the tree and built each part's
		// content dob.
		preload.start();
		stage.setLandscape(landscape);
		landscape.streetLife.start();
		return landscape;
	}

	private static String arg(String[] args, int i, String value) {
		return args.length > i ? args[i] : value;
	}

	private static void print(String line) {
		System.out.println(CLOCK.format(new Date(ourTime)) + " " + line);
	}

	private static void tap(YoStage stage, float x, float y) {
		print("tap at " + x + "," + y);
		ourIsTapping = true;
		if (!stage.tap(x, y))
			print("  reaches no car");
		ourIsTapping = false;
	}

	/** Prints the cars that came, halted, drove on or left since the last tick. */
	private static void follow(ArrayList<Car> cars) {
		// A copy of the keys, because entries are removed while looping.
		for (Car car : new ArrayList<Car>(ourNames.keySet())) {
			if (!cars.contains(car)) {
				print(ourNames.remove(car) + " leaves");
				ourStates.remove(car);
			}
		}
		for (Car car : cars) {
			// put returns the previous state, and null means the car is new. A new car counts as
			// moving, so one already halted prints "halts" at once.
			Integer state = ourStates.put(car, car.getState());
			if (state == null) {
				come(car);
				state = 1;
			}
			// Only changes between 1 and 2 are printed.
			if (state == 1 && car.getState() == 2)
				print(ourNames.get(car) + " halts at x " + Math.round(car.getX()));
			else if (state == 2 && car.getState() == 1)
				print(ourNames.get(car) + " drives on");
		}
	}

	private static void come(Car car) {
		// The class name and a running count, such as "Fiat500#3".
		String name = car.getClass().getSimpleName() + "#" + (++ourCarCount);
		ourNames.put(car, name);
		CarStreet street = (CarStreet)car.getLane().street;
		// Gives the street's index in the street life's list and the lane's index in the street's
		// array; RIGHT prints as east.
		print(name + " comes on street " + ((AmericanaLandscape)car.getLandscape()).streetLife.streets.indexOf(street) + ", lane "
				+ Arrays.asList(street.lanes).indexOf(car.getLane()) + " (screen y " + Math.round(car.getContainer().getY()) + "), driving " + (car.getDirection() == RsDirection.RIGHT ? "east" : "west"));
		car.onPoiStop.add(e -> poiStop((Car)((Actor2dEvent)e).actor));
		car.getContainer().onMotion.add(e -> print("  reaches " + name + (ourStates.get(car) == 1 ? ", moving" : ", halted")));
	}

	/**
	 * Picks the lane's point nearest the car's x; on a tie the first one stays.
	 */
	private static void poiStop(Car car) {
		StreetLocation poi = null;
		for (StreetLocation location : car.getLane().pois) {
			if (poi == null || Math.abs(location.x - car.getX()) < Math.abs(poi.x - car.getX()))
				poi = location;
		}
		print(ourNames.get(car) + " stops at its point of interest " + poi.name);
		// Because this is now 2, the next follow finds no change from moving to halted and does
		// not print "halts" for this stop.
		ourStates.put(car, 2);
	}
}
