// Stand-ins for WorkManager's network constraint controller and its network callbacks.
package androidx.work.impl.constraints.controllers

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.work.Constraints
import androidx.work.impl.constraints.ConstraintController
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.model.WorkSpec
import app.background.MultiTaskSuspendLambda
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class NetworkRequestConstraintController(val connManager: ConnectivityManager, val timeoutMs: Long = 1000) : ConstraintController() {
    override fun hasConstraint(spec: WorkSpec) = spec.constraints.requiredNetworkRequest != null

    override fun track(constraints: Constraints): Flow<ConstraintsState> =
        callbackFlow { MultiTaskSuspendLambda(10, null, constraints, this@NetworkRequestConstraintController).invoke(this) }
}

private fun stateFor(request: NetworkRequest, capabilities: NetworkCapabilities?) =
    if (capabilities != null && request.canBeSatisfiedBy(capabilities)) ConstraintsState.ConstraintsMet else ConstraintsState.ConstraintsNotMet(7)

/** One default-network callback shared by every request (SDK 30 and above). */
object SharedNetworkCallback : ConnectivityManager.NetworkCallback() {
    private val listeners = LinkedHashMap<(ConstraintsState) -> Unit, NetworkRequest>()

    fun addCallback(connManager: ConnectivityManager, request: NetworkRequest, onState: (ConstraintsState) -> Unit): () -> Unit {
        synchronized(listeners) {
            if (listeners.isEmpty()) connManager.registerDefaultNetworkCallback(this)
            listeners[onState] = request
        }
        return {
            synchronized(listeners) {
                if (listeners.remove(onState) != null && listeners.isEmpty()) connManager.unregisterNetworkCallback(this)
            }
        }
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        synchronized(listeners) { listeners.toList() }.forEach { (listener, request) -> listener(stateFor(request, capabilities)) }
    }

    override fun onLost(network: Network) {
        synchronized(listeners) { listeners.keys.toList() }.forEach { it(ConstraintsState.ConstraintsNotMet(7)) }
    }
}

/** A callback of its own for each request (below SDK 30). */
object IndividualNetworkCallback {
    fun addCallback(connManager: ConnectivityManager, request: NetworkRequest, onState: (ConstraintsState) -> Unit): () -> Unit {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = onState(stateFor(request, capabilities))

            override fun onLost(network: Network) = onState(ConstraintsState.ConstraintsNotMet(7))
        }
        connManager.registerNetworkCallback(request, callback)
        return { connManager.unregisterNetworkCallback(callback) }
    }
}
