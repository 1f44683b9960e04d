/*
 * Abstract drawing step that paints with a matrix, a shadow renderer and an int onto a canvas; all
 * subclasses share one static scratch Matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class CanvasMatrixOp
{

    public static final Matrix matrix = new Matrix();

    public abstract void draw(Matrix matrix, com.google.android.material.shadow.ShadowRenderer shadowPainter, int i, Canvas canvas);
}
