// Stand-in for WorkManager's WorkSpec.
package androidx.work.impl.model

import androidx.work.Constraints

class WorkSpec(val workerClassName: String, val constraints: Constraints)
