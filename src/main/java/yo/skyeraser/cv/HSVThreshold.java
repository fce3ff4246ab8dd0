package yo.skyeraser.cv;

import android.graphics.Color;

/**
 * Turns a tolerance percent into HSV bounds around a reference colour.
 */
public class HSVThreshold {
	
	private final float MAX_GREY_SATURATION = 0.07f;
	private final float MIN_GREY_VALUE = 0.4f;
	private final float MAX_SATURATION = 1.0f;
	private final float MAX_HUE = 360.0f;
	private final float MAX_HUE_DELTA = 10.0f;
	
	/**
	 * Угловой диапазон оттенка
	 */
	private float myHue;
	
	/**
	 * Процент
	 */
	private final float myThresholdFactor;

	private float myValue;

	private float mySaturation;
	
	/**
	 * HSV - информация
	 * @param hsv - массив в формате hsv
	 * @return true, если даннная hsv вмещается в контрольный порог
	 */
	public boolean fitsThreshold(float[] hsv, float[] referenceHsv){
		boolean result=true;
		// Hue is compared cyclically, while saturation and value are compared linearly. All three
		// must pass.
		result &= fits_in_threshold_cyclic(hsv[0],referenceHsv[0], myHue, MAX_HUE);
		result &= fits_in_threshold(hsv[1], referenceHsv[1], mySaturation);
		result &= fits_in_threshold(hsv[2], referenceHsv[2], myValue);
		return result;
	}
	
	/**
	 * Тестируется попадание в диапазон 
	 * @param controlValue тестируемое значение
	 * @param targetValue - контрольное
	 * @param threshold - диапазон 
	 */
	boolean fits_in_threshold_cyclic(float controlValue, float targetValue, float threshold, float max){
		boolean result=false;
		// Example: target 355 with threshold 10 gives l=345 and h=365-360=5. Because h<l, values
		// >=345 or <=5 match.
		float l=targetValue-threshold, h=targetValue+threshold;
		if (l<0){
			l+=max;
		}
		if (h>max){
			h-=max;
		}
			// Example: target 100 with threshold 180 and max 360 gives l=280 and h=280. In that
			// case only values within 1 of the target match.
			if (h==l)   //если диапазон выродился в точку
			{
				if (Math.abs(controlValue - targetValue) < 1)
				{
					result = true;
				}
			} else if ((h > l) && (controlValue >= l) && (controlValue <= h)){
				result = true;
			} else if (h<l){
				if ((controlValue>=l) || (controlValue<=h)) result = true;
			}
		return result;
	}
	/**
	 * В этой версии circullarity отсутствует
	 * @param controlValue – тестируемое значение
	 * @param targetValue – 	контрольное значение
	 */
	boolean fits_in_threshold(float controlValue, float targetValue, float threshold){
		// Inclusive: a difference equal to the threshold still fits.
		if (Math.abs(controlValue-targetValue)>threshold){
			return false;
		} else {
			return true;
		}
	}
	
	
	public HSVThreshold(int thresholdPercent)
	{
		// Example: 15 gives a factor of 0.15 and myValue 0.075, which getValue reports as 19.125.
		myThresholdFactor = thresholdPercent/100f;
		myHue = 50;
		myValue = 0 + 0.5f*myThresholdFactor;
		mySaturation = 0.2f;
	}
	
	public float getHue()
	{
		return myHue;
	}
	public float getSaturation()
	{
		return mySaturation;
	}
	public float getValue()
	{
		return 255*myValue;
	}
	
	/**
	 *  Сделать пороги для цевета. Формирование массивов 
	 *  myMinHsv и myMaxHsv происходит путем делания толерантных
	 *  границ вокруг hsv массива согласно толерантности
	 * @param argbColor - цвет в argb формате
	 */
	public void updateThreshold(int argbColor){
		float[] hsv = new float[3];
		Color.colorToHSV(argbColor, hsv);
		final float BackupS = hsv[1];
		float BackupV = hsv[2];
		   
		//общие границы
		myMinHsv = new float[3];
		myMaxHsv = new float[3];
		final float valueDelta = myThresholdFactor*MAX_SATURATION;
		// Greys are low-saturation, bright colours. They accept any hue and use a fixed ±0.07
		// saturation window.
		if ((BackupS<MAX_GREY_SATURATION) && (BackupV>MIN_GREY_VALUE)){
			//в этом случае все насыщенности сливаются в одну группу
			
			//то же самое - для Value
			//можно установить более жесткие ограничения на value если сравнивается небо с сине-голубой гаммой
			//ограничения на границы по Hue
			myMinHsv[0] = 0;
			myMinHsv[1] = BackupS- MAX_GREY_SATURATION<0?0:BackupS-MAX_GREY_SATURATION;
			myMinHsv[2] = BackupV-valueDelta<0?0:BackupV-valueDelta;
			
			myMaxHsv[0] = MAX_HUE;
			myMaxHsv[1] = BackupS+MAX_GREY_SATURATION>1?1:BackupS+MAX_GREY_SATURATION;
			myMaxHsv[2] = BackupV+valueDelta>1?1:BackupV+valueDelta;
		}
		else	{
			//настройка порогов hue 
			final float hueDelta = myThresholdFactor*MAX_HUE_DELTA;
			//настройка порогов s
			final float saturationDelta = myThresholdFactor*MAX_SATURATION;
			// Dark colours are treated as value 0.5 before the bounds are built.
			if (BackupV<0.5f){
				BackupV = 0.5f;
			}
			// Hue bounds are clamped to 0..360, not wrapped.
			myMinHsv[0] = hsv[0]-hueDelta<0?0:hsv[0]-hueDelta;
			myMinHsv[1] = hsv[1]-saturationDelta<0?0:hsv[1]-saturationDelta;
			// Example with factor 0.15 and V 0.8: min is 0.8-0.5*0.15=0.725 and max is
			// 0.8+0.2*0.15=0.83.
			myMinHsv[2] = BackupV-(BackupV-0.3f)*myThresholdFactor;
			
			myMaxHsv[0] = hsv[0]+hueDelta>MAX_HUE?MAX_HUE:hsv[0]+hueDelta;
			myMaxHsv[1] = hsv[1]+saturationDelta>1?1:hsv[1]+saturationDelta;
			myMaxHsv[2] = BackupV+(1-BackupV)*myThresholdFactor;
		}
		// Only the hue bounds are rounded to whole degrees.
		myMaxHsv[0] = Math.round(myMaxHsv[0]);
		myMinHsv[0] = Math.round(myMinHsv[0]);
	}
	
	/**
	 * Массивы для хранения границ. Формируются в методе updateThreshold
	 */
	private float[] myMinHsv;
	
	private float[] myMaxHsv;
	
	/**
	 * Null until updateThreshold has been called.
	 */
	public float[] getMyMinHsv() {
		return myMinHsv;
	}

	public float[] getMyMaxHsv() {
		return myMaxHsv;
	}

}
