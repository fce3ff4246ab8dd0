package yo.lib.town.car;

import org.apache.commons.lang3.ArrayUtils;

public class CarColor {
	public static final int[] CUTE = {
		// Khaki
		0x95805D,

		// Red
		0xB61000, 
		
		// Dark red
		0xA03F3E,
		
		// Blue
		0x00B1DD,
		
		// Bluish
		0x7ACADE,
		
		// Yellow
		0xFFCC00,
		
		// Green
		0x4AAB30,
		
		// Green
		0x68A657,
		
		// Green
		0x70B25E,
		
		// Violet
		0x736A9F,

		// Orange
		0xFF8400,
	};
	
	/**
	 * BUG holds every CUTE color plus three more. Pobeda picks from BUG, MorrisMinor from CUTE.
	 */
	public static final int[] BUG = ArrayUtils.addAll(CUTE, new int[] {
		// dark grey
		0x404040,
		
		// white
		0xffffff,
		
		// beige
		0xBAAD8A,
	});
}
