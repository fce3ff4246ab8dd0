package yo.skyeraser.core.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import yo.skyeraser.core.UndoStatus;

/**
 * A finger stroke. The path is in screen-buffer coordinates; it is drawn shifted back by the
 * photo's padding onto the previous result, with the paint it had when it was saved. The mask
 * paint is not needed: a kill session applies its selection mask to the whole path result.
 */
public class DrawPathCommand extends Command {
	private final Path myPath;
	private final Paint myDrawPaint;

	public DrawPathCommand(Path path, Paint drawPaint, Paint maskPaint, int paddingX, int paddingY,
			Command previous) {
		super(previous);
		myPath = new Path(path);
		myPath.offset(-paddingX, -paddingY);
		myDrawPaint = new Paint(drawPaint);
	}

	@Override
	public Bitmap getResult() {
		Bitmap result = getPrevious().getResult();
		new Canvas(result).drawPath(myPath, myDrawPaint);
		return result;
	}

	@Override
	public UndoStatus undo() {
		return UndoStatus.OK;
	}
}
