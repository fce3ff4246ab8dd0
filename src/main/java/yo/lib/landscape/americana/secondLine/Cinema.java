/*
 * Shows a cinema whose poster and marquee change weekly. doAttach turns the stage day's date code
 * into a week number, cycles through POSTERS to pick one, hands the choice to the marquee and adds
 * the poster sprite under the poster frame container. doUpdateLight then applies the day or night
 * color transform to both the marquee and the poster.
 */
package yo.lib.landscape.americana.secondLine;

import rs.lib.D;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.TimeUtil;

import yo.lib.town.house.SimpleHousePart;

public class Cinema extends SimpleHousePart {
	
	private static final MoviePoster[] POSTERS = {
			new MoviePoster("Pulp Fiction", "PosterPulpFiction"),
			new MoviePoster("Forrest Gump", "PosterForrestGump"),
			new MoviePoster("Terminator", "PosterTerminator"),
			new MoviePoster("Rocky", "PosterRocky"),
			new MoviePoster("Some Like It Hot", "PosterSomeLikeItHot"),
			new MoviePoster("Legend", "PosterLegend"),
			new MoviePoster("Casablanca", "PosterCasablanca"),
			new MoviePoster("Pulp Fiction", "PosterPulpFiction2"),
			new MoviePoster("Star Wars", "PosterStarWars"),
			new MoviePoster("American Sniper", "PosterAmericanSniper"),
			new MoviePoster("Avatar", "PosterAvatar"),
			new MoviePoster("85 Minutes", "Poster85Minutes"),
			new MoviePoster("Jaws", "PosterJaws"),
			new MoviePoster("Anchorman", "PosterAnchorman")
	};
	
	private DisplayObject myPoster;
	private Marquee myMarquee = new Marquee(this);

	public Cinema(String name, float distance) {
		super(name, distance);
	}
	
	@Override
	protected void doAttach() {
		int dateCode = TimeUtil.computeDateCode(stageModel.getDay().getDate());
		// Integer division by 7 makes the pick change only once per seven date codes, and the
		// modulo wraps it over the 14 posters. For example, date code 100 gives week 14 and index
		// 14 % 14 = 0, which is the first poster.
		int week = (dateCode / 7);
		int i = week % POSTERS.length;
		MoviePoster moviePoster = POSTERS[i];

		DisplayObjectContainer marquee = (DisplayObjectContainer)getContentDob().getChildByName("marquee");
		myMarquee.attach(marquee, moviePoster);
		
		DisplayObjectContainer posterLayer = (DisplayObjectContainer)getContentDob().getChildByName("posterFrame_container");
		myPoster = getLandscape().getLand().spriteTree.buildDobForKey(moviePoster.symbolName);
		// A missing symbol is logged and attach stops here, so the poster is never added and
		// super.doAttach is not reached.
		if (myPoster == null) {
			D.severe("myPoster is null, symbol=" + moviePoster.symbolName);
			return;
		}
		posterLayer.addChild(myPoster);
		
		super.doAttach();
	}
	
	@Override
	protected void doUpdateLight(float[] dayColorTransform, float[] nightColorTransform, boolean night) {
		myMarquee.updateLight(dayColorTransform, nightColorTransform, night);
		float[] ct = night ? nightColorTransform : dayColorTransform;
		myPoster.setColorTransform(ct);
	}
}
