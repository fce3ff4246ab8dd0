/*
 * Supplies cars for the street life from a weighted spawn table. The constructor fills
 * mySpawnArray with probability codes whose runnables each build one kind of car. Some entries add
 * setup, such as a lorry-style Morris Minor, a Hippobus that is hippie half the time, or a police
 * Ford Crown with its beacon on. randomise gets a car through pick and then lets the car randomise
 * itself.
 */
package yo.lib.landscape.americana.street;

import java.util.Arrays;
import java.util.List;

import rs.lib.util.ProbabilityCode;
import rs.lib.util.RandomUtil;
import rs.lib.util.ResultRunnable;

import yo.lib.town.car.Bus;
import yo.lib.town.car.Car;
import yo.lib.town.car.Fiat500;
import yo.lib.town.car.FordCrown;
import yo.lib.town.car.Hippobus;
import yo.lib.town.car.Lorry;
import yo.lib.town.car.MorrisMinor;
import yo.lib.town.car.Pobeda;
import yo.lib.town.car.SchoolBus;
import yo.lib.town.car.Taxi;
import yo.lib.town.car.WvBug;
import yo.lib.town.street.CarFactory;
import yo.lib.town.street.StreetLife;

public class AmericanaCarFactory extends CarFactory {
	
	/**
	 * Built once per factory. Each entry pairs a weight with a runnable that creates a new car
	 * bound to myStreetLife, so every pick yields a fresh instance.
	 */
	private List<ProbabilityCode> mySpawnArray;
	
	public AmericanaCarFactory(StreetLife streetLife) {
		super(streetLife);
		// Arrays.asList gives a fixed-size list, so entries can later be replaced but not added or
		// removed.
		mySpawnArray = Arrays.asList(
				new ProbabilityCode(0.20f, new ResultRunnable() { @Override public Object run() {return new Pobeda(myStreetLife);} }),
				new ProbabilityCode(0.10f, new ResultRunnable() { @Override public Object run() { return new MorrisMinor(myStreetLife); } }),
				new ProbabilityCode(0.10f, new ResultRunnable() { @Override public Object run() { MorrisMinor car = new MorrisMinor(myStreetLife); car.style = MorrisMinor.LORRY; return car; } }),
				new ProbabilityCode(0.20f, new ResultRunnable() { @Override public Object run() { return new WvBug(myStreetLife); } }),
				new ProbabilityCode(0.10f, new ResultRunnable() { @Override public Object run() { return new FordCrown(myStreetLife); } }),
				new ProbabilityCode(0.20f, new ResultRunnable() { @Override public Object run() { return new Fiat500(myStreetLife); } }),
				new ProbabilityCode(0.20f, new ResultRunnable() { @Override public Object run() { return new Taxi(myStreetLife); } }),
				new ProbabilityCode(0.05f, new ResultRunnable() { @Override public Object run() { return new Lorry(myStreetLife); } }),
				new ProbabilityCode(0.05f, new ResultRunnable() { @Override public Object run() { return new Bus(myStreetLife); } }),
				new ProbabilityCode(0.01f, new ResultRunnable() {
					@Override
					public Object run() {
						Hippobus h = new Hippobus(myStreetLife);
						// Math.random below 0.5 makes about half of the Hippobuses hippie.
						if (Math.random() < 0.5)
							h.hippie = true;
						return h;
					} }),
				new ProbabilityCode(0.10f, new ResultRunnable() { @Override public Object run() { return new SchoolBus(myStreetLife); } }),
				new ProbabilityCode(0.01f, new ResultRunnable() {
					@Override
					public Object run() {
						FordCrown c = new FordCrown(myStreetLife); c.police = true;
						c.setBeaconOn(true);
						// Only this police car gets its speed range set to between 0.15 and 0.20.
						c.getSpeedRange().set(0.15f, 0.20f);
						return c;
					} }),
				new ProbabilityCode(0.01f, new ResultRunnable() { @Override public Object run() { return createAmbulance(); } }),
				new ProbabilityCode(0.10f, new ResultRunnable() { @Override public Object run() { return createRover(); } })
				
			);
	}
	
	/************************************************************************************************
	 * CarFactory implementation
	 ************************************************************************************************/

	@Override
	public Car randomise() {
		// pick may return a car with a special style preset; randomise is still called on it, so
		// the car's own randomising runs on every path, including the open Morris Minor.
		Car car = pick();
		car.randomise();
		return car;
	}
	
	private Car pick() {
		// In convertible weather, a 10% chance bypasses the weighted list entirely and yields an
		// open Morris Minor.
		if (isConvertableWeather() && Math.random() < 0.1) {
			MorrisMinor car = new MorrisMinor(myStreetLife);
			car.style = MorrisMinor.OPEN;
			return car;
		}
		// Each runnable is declared to return Object, so the chosen result is cast to Car.
		return (Car)RandomUtil.runProbabilityCode(mySpawnArray);
	}	
}
