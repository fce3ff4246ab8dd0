/*
 * Sets up the street scene. It preloads character and animal skeletons, then at start builds a
 * projector, a road map from ROADS and INTERSECTIONS, doorway parking stops and cafe seating. It
 * also supplies a car controller backed by AmericanaCarFactory. doContributePreloadTask must run
 * before doStart, which reads the load task's result and drops the task, while doDispose releases
 * any task still held and the projector.
 */
package yo.lib.landscape.americana.street;

import java.util.Arrays;
import java.util.List;

import rs.lib.D;
import rs.lib.dragonBones.ArmatureFactoryCollectionLoadTask;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

import yo.lib.landscape.americana.AmericanaLandscape;
import yo.lib.landscape.americana.AmericanaProjector;
import yo.lib.stage.YoStage;
import yo.lib.town.cafe.Cafe;
import yo.lib.town.cafe.CafeChairLocation;
import yo.lib.town.cafe.CafeTable;
import yo.lib.town.car.CarStreet;
import yo.lib.town.street.Avenue;
import yo.lib.town.street.CarFactory;
import yo.lib.town.street.CarsController;
import yo.lib.town.street.DoorwayLocation;
import yo.lib.town.street.Intersection;
import yo.lib.town.street.Road;
import yo.lib.town.street.Street;
import yo.lib.town.street.StreetLane;
import yo.lib.town.street.StreetLife;
import yo.lib.town.street.StreetLocation;

public class AmericanaStreetLife extends StreetLife {
	private ArmatureFactoryCollectionLoadTask myArmatureFactoryCollectionLoadTask;
	
	/**
	 * addStreetLocations casts streets.get(0) and streets.get(3) to CarStreet, matching the
	 * CarStreet entries at those positions here, so reordering this array can break those casts.
	 */
	private Road[] ROADS = new Road[] {
		new CarStreet(0, 1200, 831, 810,
				new StreetLane[] {
						new StreetLane(1, 831, 831),
						new StreetLane(2, 800, 800) } ),
		new Street(0, 1200, 852, 860),
		new Street(0, 1200, 975),
		new CarStreet(0, 1200, 1000, 1070,
					  new StreetLane[] {
						new StreetLane(1, 1050, 1050),
						new StreetLane(2, 1000, 1000) } ),
		new Street(0, 1200, 1085, 1095),
		new Avenue(403, 403, 25, 30, 1095, 860),
		new Avenue(790, 790, 25, 30, 1095, 860)
	};

	private final Intersection[] INTERSECTIONS = {
			new Intersection(0, 0),
			new Intersection(1, 0), 
			new Intersection(2, 0), 
			new Intersection(3, 0), 
			new Intersection(4, 0),
			new Intersection(0, 1),
			new Intersection(1, 1), 
			new Intersection(2, 1), 
			new Intersection(3, 1), 
			new Intersection(4, 1)
	};


	public AmericanaStreetLife(String name) {
		super(name);
	}
	
	/************************************************************************************************
	 * StreetLife implementation
	 ************************************************************************************************/

	@Override
	protected void doInit() {
	}

	@Override
	protected void doContributePreloadTask(final CompositeTask tasks, final YoStage stage) {
		String path = getLandscape().getStageModel().clipDir + "/stage/man";
		myArmatureFactoryCollectionLoadTask = new ArmatureFactoryCollectionLoadTask(path);
		// The people and the dog share scale 1.0666667 × 0.35 ≈ 0.373, while the cat gets 0.5 ×
		// 1.0666667 ≈ 0.533.
		myArmatureFactoryCollectionLoadTask.addSkeletons(new String[] {"new_man", "woman", "boy", "girl"}, 1.0666667f * 0.35f);
		
		path = getLandscape().getStageModel().clipDir + "/stage/animals";
		myArmatureFactoryCollectionLoadTask.addSkeletons(new String[] {path + "/cat"}, 0.5f * 1.0666667f);
		myArmatureFactoryCollectionLoadTask.addSkeletons(new String[] {path + "/dog"}, 1.0666667f * 0.35f);
		
		tasks.add(myArmatureFactoryCollectionLoadTask);
		// On success or cancellation the task is removed from the composite; a finished,
		// uncancelled task with a null result only logs a stack trace and stays in tasks.
		myArmatureFactoryCollectionLoadTask.onFinishCallback = new Task.OnFinishListener() {
			
			@Override
			public void onFinish(TaskEvent e) {
				if (!e.getTask().isCancelled() && myArmatureFactoryCollectionLoadTask.result == null) {
					D.severeStackTrace();
				} else {
					tasks.removeChild(myArmatureFactoryCollectionLoadTask);
				}
			}
		};
	}

	@Override
	protected void doStart() {
		float vs = getVectorScale();
		
		// This relies on the preload having finished. The reference is cleared afterwards so that
		// doDispose does not dispose the task again.
		setArmatureFactoryCollection(myArmatureFactoryCollectionLoadTask.result);
		myArmatureFactoryCollectionLoadTask = null;
		
		AmericanaProjector projector = new AmericanaProjector(getLandscape());
		// Projector anchors are written in unscaled coordinates and multiplied by the vector
		// scale, like the other positions in this class.
		projector.initFromYZLine(1051 * vs, 1097 * vs, 1200 * vs, 775 * vs);
		projector.setIdentityScaleZ(vs * 760);
		projector.setXProjectionEnabled(false);
		this.projector = projector;
		
		initMap(ROADS, INTERSECTIONS);
		// Street 1's z2 becomes the identity depth, so it has to be read after initMap has filled
		// streets.
		identityVolumeZ = streets.get(1).z2;
		
		addStreetLocations();
	}
	
	@Override
	protected void doDispose() {
		// The task is still held only if doStart never ran, for example when disposal happens
		// during preload.
		if (myArmatureFactoryCollectionLoadTask != null) {
			myArmatureFactoryCollectionLoadTask.dispose();
			myArmatureFactoryCollectionLoadTask = null;
		}
		
		if (projector != null) {
			projector.dispose();
			projector = null;
		}
		
		// The superclass is disposed last, after this class has released its own task and
		// projector.
		super.doDispose();
	}
	
	private void addStreetLocations() {
		Street mainStreet = streets.get(1);
		AmericanaLandscape landscape = (AmericanaLandscape)getLandscape();

		CarStreet carStreet = (CarStreet)streets.get(0);
		// The first row's six doorways become stops on lanes[0] of car street 0 and are registered
		// as locations; the second batch below does the same with four second-row doors on streets
		// 4 and 3.
		List<StreetLocation> parking = Arrays.<StreetLocation>asList(new StreetLocation[] {
			new DoorwayLocation(landscape.houseLine1.area1.house.door, "house1", mainStreet, carStreet),
			new DoorwayLocation(landscape.houseLine1.area2.house.door, "house2", mainStreet, carStreet),
			new DoorwayLocation(landscape.houseLine1.shopArea.house.door, "shop", mainStreet, carStreet),
			new DoorwayLocation(landscape.houseLine1.cafeArea.house.door, "cafe", mainStreet, carStreet),
			new DoorwayLocation(landscape.houseLine1.area3.house.door, "house3", mainStreet, carStreet),
			new DoorwayLocation(landscape.houseLine1.area4.house.door, "house4", mainStreet, carStreet)
		});
		carStreet.lanes[0].pois = parking;
		addLocations(parking);
		
		// The cafe is set up between the two parking batches and uses street 1, the same main
		// street as the first batch.
		addCafe();
		
		mainStreet = streets.get(4);
		carStreet = (CarStreet)streets.get(3);
		parking = Arrays.<StreetLocation>asList(new StreetLocation[] {
			new DoorwayLocation(landscape.houseLine2.church.door, "church", mainStreet, carStreet),
			new DoorwayLocation(landscape.houseLine2.townHall.door1, "townHall.door1", mainStreet, carStreet),
			new DoorwayLocation(landscape.houseLine2.townHall.door2, "townHall.door2", mainStreet, carStreet),
			new DoorwayLocation(landscape.houseLine2.house2.door, "house2", mainStreet, carStreet),
		});
		carStreet.lanes[0].pois = parking;
		addLocations(parking);
	}

	private void addCafe() {
		float vs = getVectorScale();
		Street street = streets.get(1);

		AmericanaLandscape landscape = (AmericanaLandscape)getLandscape();

		Cafe cafe = new Cafe(this);
		setCafe(cafe);
			
		CafeTable table1 = new CafeTable("cafeTable1");
		cafe.addTable(table1);
		// Chair coordinates are unscaled values times the vector scale, and each table gets two
		// chairs whose last arguments are 2 and then 1.
		CafeChairLocation cafeChair1 = new CafeChairLocation("cafeChair1", street, 626 * vs, 890 * vs, 620 * vs, 1117 * vs, 2);
		// Each chair is linked to both the cafe and its table before being added to the cafe.
		cafeChair1.cafe = cafe;
		cafeChair1.table = table1;
		cafe.addChair(cafeChair1);
		CafeChairLocation cafeChair2 = new CafeChairLocation("cafeChair2", street, 654 * vs, 890 * vs, 660 * vs, 1117 * vs, 1);
		cafeChair2.cafe = cafe;
		cafeChair2.table = table1;
		cafe.addChair(cafeChair2);
		
		CafeTable table2 = new CafeTable("cafeTable2");
		cafe.addTable(table2);
		CafeChairLocation cafeChair3 = new CafeChairLocation("cafeChair3", street, 724 * vs, 890 * vs, 715 * vs, 1117 * vs, 2);
		cafeChair3.cafe = cafe;
		cafeChair3.table = table2;
		cafe.addChair(cafeChair3);
		CafeChairLocation cafeChair4 = new CafeChairLocation("cafeChair4", street, 753 * vs, 890 * vs, 760 * vs, 1117 * vs, 1);
		cafeChair4.cafe = cafe;
		cafeChair4.table = table2;
		cafe.addChair(cafeChair4);
	}
	
	@Override
	protected CarsController doCreateCarsController() {
		CarsController carsController = new CarsController(this);
		// Each controller created here gets its own new AmericanaCarFactory.
		CarFactory factory = new AmericanaCarFactory(this);
		carsController.setFactory(factory);
		return carsController;
	}
}
