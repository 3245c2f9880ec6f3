/*
 * Holds a raw HashMap and a SparseIntArray, both created empty per instance.
 */
package unnamed;

import android.util.SparseIntArray;

import java.util.HashMap;

public class CounterStore
{
	private HashMap lookup = new HashMap();
	private SparseIntArray counts = new SparseIntArray();	
}
