package yo.lib.town.house;

import java.util.Calendar;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.landscape.LandscapePart;

/**
 * A house of the landscape. Attached, it makes its house and rooms (doAddRooms) and then follows
 * the stage model: its content takes the stage's light, and its rooms' windows and doors follow
 * their rooms by the time of day, lit by the lamps' light in the dark.
 */
public class SimpleHousePart extends LandscapePart {
	/** The warm light of lamps, for what is lit in the dark. */
	private static final float[] LAMP_LIGHT = {1, 0.9f, 0.7f, 0, 0, 0};
	protected House myHouse;

	private EventListener onStageChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			updateLight();
		}
	};

	public SimpleHousePart(String name, float distance) {
		super(name);
		setDistance(distance);
	}

	@Override
	protected void doAttach() {
		myHouse = new House(this);
		doAddRooms();
		stageModel.onChange.add(onStageChange);
		updateLight();
	}

	@Override
	protected void doDispose() {
		stageModel.onChange.remove(onStageChange);
	}

	protected void doAddRooms() {
	}

	/** The stage's local time of day in hours, 13.5 at half past one. */
	float getHour() {
		Calendar c = Calendar.getInstance();
		c.setTime(stageModel.getDay().getDate());
		return c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60f;
	}

	private void updateLight() {
		float[] light = stageModel.getLight();
		boolean night = stageModel.isDark();
		getContentDob().setColorTransform(light);
		for (Room room : myHouse.rooms) {
			room.update(light, LAMP_LIGHT, night);
		}
		doUpdateLight(light, LAMP_LIGHT, night);
	}

	protected void doUpdateLight(float[] dayColorTransform, float[] nightColorTransform, boolean night) {
	}
}
