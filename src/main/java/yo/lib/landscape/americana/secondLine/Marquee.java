package yo.lib.landscape.americana.secondLine;

import rs.lib.pixi.DisplayObjectContainer;

/**
 * The cinema's marquee: it shows the title of the film on, its board takes the day's light and
 * its lamps light up in the dark.
 */
public class Marquee {
	public String title;
	private DisplayObjectContainer myDob;

	public Marquee(Cinema cinema) {
	}

	public void attach(DisplayObjectContainer dob, MoviePoster moviePoster) {
		myDob = dob;
		title = moviePoster.title;
	}

	public void updateLight(float[] dayColorTransform, float[] nightColorTransform, boolean night) {
		myDob.setColorTransform(dayColorTransform);
		myDob.getChildByName("lamps").setColorTransform(night ? nightColorTransform : dayColorTransform);
	}
}
