// Stand-ins for WorkManager's constraint tracking.
package androidx.work.impl.constraints

import androidx.work.impl.model.WorkSpec
import app.background.MultiTaskSuspendLambda
import kotlinx.coroutines.flow.Flow

sealed class ConstraintsState {
    object ConstraintsMet : ConstraintsState()

    data class ConstraintsNotMet(val reason: Int) : ConstraintsState()
}

/** Tracks one kind of constraint. */
abstract class ConstraintController {
    abstract fun hasConstraint(spec: WorkSpec): Boolean

    abstract fun track(constraints: androidx.work.Constraints): Flow<ConstraintsState>
}

fun interface OnConstraintsStateChangedListener {
    fun onConstraintsStateChanged(spec: WorkSpec, state: ConstraintsState)
}

class WorkConstraintsTracker(val controllers: List<ConstraintController>) {
    /** Tells the listener each change of the spec's combined constraint state, until cancelled. */
    suspend fun listen(spec: WorkSpec, listener: OnConstraintsStateChangedListener) {
        MultiTaskSuspendLambda(11, this, spec, listener).invoke(null)
    }
}
