/*
 * Binds another app's AIDL service and turns the returned binder into the typed interface through
 * the generated Stub. Builder collects the action, the package and the interface class. Each read
 * of object binds again and waits up to 5 s.
 */
package cn.daldeno.taxiappkotlin.dordadorUtil

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Binds another app's AIDL service and hands back its interface. Call off the main thread: the
 * bind is answered there.
 */
class AidlUtils private constructor(private val builder: Builder) {

    /**
     * The bound interface; throws when the bind fails or is not answered within 5 s.
     */
    val `object`: Any
        get() {
            // onServiceConnected releases this latch; the reading thread blocks until then or
            // until the timeout.
            val latch = CountDownLatch(1)
            var binder: IBinder? = null
            val intent = Intent(builder.intentAction)
            intent.setPackage(builder.toPackageName)
            // setPackage makes the intent explicit, which bindService requires.
            val bound = builder.context.bindService(intent, object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    binder = service
                    latch.countDown()
                }

                override fun onServiceDisconnected(name: ComponentName?) {}
            }, Context.BIND_AUTO_CREATE)
            // A refused bind, a timeout or a null binder all end in IllegalStateException.
            if (!bound || !latch.await(5, TimeUnit.SECONDS) || binder == null) {
                throw IllegalStateException("bind ${builder.intentAction} failed")
            }
            // AIDL generates a nested Interface$Stub class with a static asInterface(IBinder).
            // setClazz must have been called first, or !! throws NullPointerException.
            val stub = Class.forName(builder.clazz!!.name + "\$Stub")
            return stub.getMethod("asInterface", IBinder::class.java).invoke(null, binder)!!
        }

    class Builder(internal val context: Context) {
        internal var intentAction = ""
        internal var toPackageName = ""
        internal var clazz: Class<*>? = null

        fun setAction(action: String) = apply { intentAction = action }
        fun setToPackageName(packageName: String) = apply { toPackageName = packageName }
        fun setClazz(clazz: Class<*>) = apply { this.clazz = clazz }
        fun build() = AidlUtils(this)
    }
}
