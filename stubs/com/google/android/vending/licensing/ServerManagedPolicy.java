// Stand-in for the Google Play licensing library (LVL) ServerManagedPolicy; it caches no answer, so no earlier licence can let a check pass.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
