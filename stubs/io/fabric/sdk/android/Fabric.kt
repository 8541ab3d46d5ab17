// Stand-in for Fabric's SDK entry point (crash and analytics services, not served): it only logs.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

class Fabric {
    companion object {
        fun with(context: Context, vararg kits: Any) {
            Log.i("Fabric", "with ${context.packageName}: ${kits.joinToString { it.javaClass.simpleName }}")
        }
    }
}
