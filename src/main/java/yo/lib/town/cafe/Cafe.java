package yo.lib.town.cafe;

import java.util.ArrayList;

import yo.lib.town.street.StreetLife;

/**
 * The street cafe of a street life: its tables and chairs.
 */
public class Cafe {
	public final StreetLife streetLife;
	public final ArrayList<CafeTable> tables = new ArrayList<CafeTable>();
	public final ArrayList<CafeChairLocation> chairs = new ArrayList<CafeChairLocation>();

	public Cafe(StreetLife streetLife) {
		this.streetLife = streetLife;
	}

	public void addTable(CafeTable table) {
		tables.add(table);
	}

	/** The chair joins the cafe and its table, so its table must be set. */
	public void addChair(CafeChairLocation chair) {
		chairs.add(chair);
		chair.table.chairs.add(chair);
	}
}
