package yo.lib.landscape.americana.secondLine;

/**
 * A film of the cinema's program: its title, shown on the marquee, and the symbol of its poster.
 */
public class MoviePoster {
	public String title;
	public String symbolName;

	public MoviePoster(String title, String symbolName) {
		this.title = title;
		this.symbolName = symbolName;
	}
}
