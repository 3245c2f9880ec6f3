/*
 * Animates between two Matrix values by linearly interpolating each of the nine matrix entries on
 * its own. One Matrix instance is reused for every result, so each call overwrites the previous
 * result and an evaluator shouldn't be shared across threads.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator
{
  private final float[] values = new float[9];
  private final float[] tempValues = new float[9];
  private final Matrix matrix = new Matrix();
  
  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue)
  {
    return interpolate(fraction, (Matrix) startValue, (Matrix) endValue);
  }
  
  public Matrix interpolate(float fraction, Matrix startValue, Matrix endValue)
  {
    startValue.getValues(values);
    endValue.getValues(tempValues);
    for (int i = 0; i < 9; i++)
    {
      float diff = tempValues[i] - values[i];
      // Example: start 1, end 3, fraction 0.25 gives 1 + 2 * 0.25 = 1.5.
      tempValues[i] = values[i] + (diff * fraction);
    }
    matrix.setValues(tempValues);
    return matrix;
  }
  
}
