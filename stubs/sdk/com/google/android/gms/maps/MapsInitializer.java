// Stand-in for Google Maps' MapsInitializer: no Play services to reach; answers 0 (success).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	public static int initialize(Context context) {
		return 0;
	}
}
