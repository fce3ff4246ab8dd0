package yo.lib.town.street;

import java.util.ArrayList;
import java.util.List;

import rs.lib.dragonBones.ArmatureFactoryCollection;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.town.cafe.Cafe;

/**
 * The life on a landscape's streets: the map of streets and avenues, the locations on them and
 * the cars. Attaching inits it; start builds the map and starts the cars; tick drives them.
 */
public abstract class StreetLife extends LandscapePart {
	public final ArrayList<Street> streets = new ArrayList<Street>();
	public final ArrayList<Avenue> avenues = new ArrayList<Avenue>();
	public Intersection[] intersections;
	public final ArrayList<StreetLocation> locations = new ArrayList<StreetLocation>();
	/** The depth at which people are drawn at their identity size. */
	public float identityVolumeZ;
	public Projector projector;
	public Cafe cafe;
	private ArmatureFactoryCollection myArmatureFactoryCollection;
	private CarsController myCarsController;

	public StreetLife(String name) {
		super(name);
	}

	protected abstract void doInit();

	protected abstract void doStart();

	protected abstract CarsController doCreateCarsController();

	@Override
	protected void doAttach() {
		doInit();
	}

	public void start() {
		doStart();
		myCarsController = doCreateCarsController();
		myCarsController.start();
	}

	@Override
	protected void doTick(float delta) {
		if (myCarsController != null)
			myCarsController.tick(delta);
	}

	public CarsController getCarsController() {
		return myCarsController;
	}

	@Override
	protected void doDispose() {
		if (myCarsController != null) {
			myCarsController.dispose();
			myCarsController = null;
		}
	}

	/** Streets go to streets and avenues to avenues, each in the order given. */
	protected void initMap(Road[] roads, Intersection[] intersections) {
		for (Road road : roads) {
			if (road instanceof Street)
				streets.add((Street)road);
			else
				avenues.add((Avenue)road);
		}
		this.intersections = intersections;
	}

	protected void addLocations(List<StreetLocation> locations) {
		this.locations.addAll(locations);
	}

	protected void setCafe(Cafe cafe) {
		this.cafe = cafe;
	}

	protected void setArmatureFactoryCollection(ArmatureFactoryCollection collection) {
		myArmatureFactoryCollection = collection;
	}
}
